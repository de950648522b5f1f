/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class TreeNode {
    public String name;
    public String description;
    public boolean isExpandable;
    public boolean isGeneratable;
    public TreeNode[] children;

    /** The callers pass whether the node generates a definition, then whether it has children. */
    public TreeNode(String name, String description, boolean isGeneratable, boolean isExpandable) {
        this(name, description, isGeneratable, isExpandable, null);
    }

    public TreeNode(String name, String description, boolean isGeneratable, boolean isExpandable, TreeNode[] children) {
        this.name = name;
        this.description = description;
        this.isExpandable = isExpandable;
        this.isGeneratable = isGeneratable;
        this.children = children;
    }
}
