package com.ibm.adapters.NightFire;

/**
 * Plain holder pairing one response ID with its response tag and candidate BO names; every field
 * is public and mutable.
 */
class BOCandidate {

	/**
		Node structure including the response ID, tag, and candidate BO names
	*/
	public String response_id;
	public String response_tag;
	public String response_bo;

	/** 
		Creates an BO candidate 
		@param response_id 
		@param response_tag 
		@param response_bo 
	*/
	BOCandidate(String response_id, String response_tag, String response_bo) {
		this.response_id = response_id;
		this.response_tag = response_tag;
		this.response_bo = response_bo;
	}

}
