/*
 * A tree node whose label, kind and path are fixed, while id and the children list stay writable;
 * id is null until set.
 */
package app.data;

import java.util.List;

public class TreeNode {
  public final String label;
  public final String kind;
  public final String path;
  public Long id;
  public List<TreeNode> children;
  public TreeNode(String label, String kind, String path, List<TreeNode> children) {
    this.label=label;
    this.kind=kind;
    this.path=path;
    this.children=children;
  }
}
