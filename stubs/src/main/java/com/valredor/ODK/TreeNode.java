/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class TreeNode {
    public String name;
    public String description;
    public boolean isExpandable;
    public boolean isGeneratable;
    public TreeNode[] children;

    public TreeNode(String name, String description, boolean isExpandable, boolean isGeneratable) {
        this(name, description, isExpandable, isGeneratable, null);
    }

    public TreeNode(String name, String description, boolean isExpandable, boolean isGeneratable, TreeNode[] children) {
        this.name = name;
        this.description = description;
        this.isExpandable = isExpandable;
        this.isGeneratable = isGeneratable;
        this.children = children;
    }
}
