package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

/**
 * A token of the source: its text and where it stands (line and column numbers are 1-based, -1
 * when the token was made without a source position).
 */
public class NodeToken implements Node {
   public String tokenImage;
   public int kind;
   public int beginLine, beginColumn, endLine, endColumn;

   public NodeToken(String s) {
      this(s, -1, -1, -1, -1, -1);
   }

   public NodeToken(String s, int kind, int beginLine, int beginColumn, int endLine, int endColumn) {
      tokenImage = s;
      this.kind = kind;
      this.beginLine = beginLine;
      this.beginColumn = beginColumn;
      this.endLine = endLine;
      this.endColumn = endColumn;
   }

   public String toString() { return tokenImage; }

   public void accept(Visitor v) { v.visit(this); }
   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
}
