/*
 * Declares one void visit method for each syntax-tree node class imported from the syntaxtree
 * package, so a class implementing it supplies its own handling for every kind of node in a parsed
 * Java compilation unit. Because every method returns nothing, anything a traversal builds up has
 * to be kept in the implementing object's own fields, shared across the calls it receives. The
 * Java compiler picks the overload from the declared type of the argument, so a call reaches a
 * node's specific method only when the argument is statically typed as that node class.
 */
package com.ibm.adapters.utils.javaparser.javaml.visitor;

import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AdditiveExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AllocationExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AndExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArgumentList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Arguments;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArrayDimsAndInits;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArrayInitializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AssignmentOperator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Block;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BlockStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BooleanLiteral;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BreakStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CastExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CastLookahead;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassBody;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassBodyDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CompilationUnit;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalAndExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConstructorDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ContinueStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.DoStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.EmptyStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.EqualityExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ExclusiveOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ExplicitConstructorInvocation;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Expression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FieldDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForInit;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForUpdate;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FormalParameter;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FormalParameters;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.IfStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ImportDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InclusiveOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Initializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InstanceOfExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InterfaceMemberDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.LabeledStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Literal;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.LocalVariableDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclarationLookahead;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclarator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MultiplicativeExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Name;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NameList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NestedClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NestedInterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeListOptional;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeOptional;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeSequence;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeToken;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NullLiteral;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PackageDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PostfixExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PreDecrementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PreIncrementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimaryExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimaryPrefix;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimarySuffix;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimitiveType;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.RelationalExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ResultType;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ReturnStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ShiftExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Statement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.StatementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.StatementExpressionList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SwitchLabel;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SwitchStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SynchronizedStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ThrowStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.TryStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Type;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.TypeDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnaryExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnaryExpressionNotPlusMinus;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnmodifiedClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnmodifiedInterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableDeclarator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableDeclaratorId;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableInitializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.WhileStatement;

/**
 * Every method here is abstract with no default body, so adding a declaration forces every
 * implementing class to add a matching method before it compiles again. Removing one also breaks
 * any call site that names that overload. An implementation cannot leave out node kinds it does
 * not care about; it must still give each of them at least an empty body.
 */
public interface Visitor {
   /**
    * The five overloads for NodeList, NodeListOptional, NodeOptional, NodeSequence and NodeToken
    * are grouped apart from the named grammar constructs below. Their parameter types differ from
    * every later one, so an argument declared as one of these classes always resolves to its own
    * method here. Implementations have to cover these five like any other.
    */
   public void visit(NodeList n);
   public void visit(NodeListOptional n);
   public void visit(NodeOptional n);
   public void visit(NodeSequence n);
   /**
    * Because every overload takes exactly one reference parameter, a call written as visit(null)
    * matches all of them and is rejected by the compiler as ambiguous. A null has to be cast to a
    * specific node type first, and the chosen implementation then receives null as n.
    */
   public void visit(NodeToken n);

   /**
    * From here the declarations follow the order in which a Java source file is laid out. They
    * begin with the compilation unit and its package and import declarations, then move to type
    * declarations, class and interface bodies, and finally fields, variables, methods and
    * constructors.
    */
   public void visit(CompilationUnit n);
   public void visit(PackageDeclaration n);
   public void visit(ImportDeclaration n);
   public void visit(TypeDeclaration n);
   public void visit(UnmodifiedClassDeclaration n);
   public void visit(ClassBody n);
   public void visit(NestedClassDeclaration n);
   public void visit(ClassBodyDeclaration n);
   public void visit(MethodDeclarationLookahead n);
   public void visit(InterfaceDeclaration n);
   public void visit(NestedInterfaceDeclaration n);
   public void visit(UnmodifiedInterfaceDeclaration n);
   public void visit(ClassDeclaration n);
   public void visit(FieldDeclaration n);
   public void visit(VariableDeclarator n);
   public void visit(VariableDeclaratorId n);
   public void visit(VariableInitializer n);
   public void visit(ArrayInitializer n);
   public void visit(MethodDeclaration n);
   public void visit(MethodDeclarator n);
   public void visit(FormalParameters n);
   public void visit(FormalParameter n);
   public void visit(ConstructorDeclaration n);
   public void visit(ExplicitConstructorInvocation n);
   public void visit(InterfaceMemberDeclaration n);
   public void visit(PrimitiveType n);
   public void visit(ResultType n);
   public void visit(Name n);
   public void visit(NameList n);
   /**
    * Expression through PrimarySuffix are listed in the order of Java's operator precedence
    * levels, loosest binding first. After the conditional operator come logical or and logical
    * and, then bitwise or, exclusive or and and. Next are equality, instanceof and relational
    * comparisons, then shift, additive and multiplicative operators. The list ends with the unary,
    * cast, postfix and primary forms.
    */
   public void visit(Expression n);
   public void visit(AssignmentOperator n);
   public void visit(ConditionalExpression n);
   public void visit(ConditionalOrExpression n);
   public void visit(ConditionalAndExpression n);
   public void visit(InclusiveOrExpression n);
   public void visit(ExclusiveOrExpression n);
   public void visit(AndExpression n);
   public void visit(EqualityExpression n);
   public void visit(InstanceOfExpression n);
   public void visit(RelationalExpression n);
   public void visit(ShiftExpression n);
   public void visit(AdditiveExpression n);
   public void visit(MultiplicativeExpression n);
   public void visit(UnaryExpression n);
   public void visit(PreIncrementExpression n);
   public void visit(PreDecrementExpression n);
   public void visit(UnaryExpressionNotPlusMinus n);
   public void visit(CastLookahead n);
   public void visit(PostfixExpression n);
   public void visit(CastExpression n);
   public void visit(PrimaryExpression n);
   public void visit(PrimaryPrefix n);
   public void visit(PrimarySuffix n);
   /**
    * Literal, BooleanLiteral and NullLiteral each have their own overload. An argument whose
    * declared type is BooleanLiteral or NullLiteral therefore resolves to its own exact-match
    * method rather than to visit(Literal).
    */
   public void visit(Literal n);
   public void visit(BooleanLiteral n);
   public void visit(NullLiteral n);
   public void visit(Arguments n);
   public void visit(ArgumentList n);
   public void visit(AllocationExpression n);
   public void visit(ArrayDimsAndInits n);
   public void visit(Type n);
   public void visit(Initializer n);
   /**
    * Block through TryStatement cover statements. Block and BlockStatement come first, then local
    * variable declarations, then the individual statement forms. ForInit and ForUpdate are
    * declared next to ForStatement, and SwitchLabel next to SwitchStatement, matching the Java
    * grammar in which those pieces appear inside the enclosing statement.
    */
   public void visit(Block n);
   public void visit(BlockStatement n);
   public void visit(LocalVariableDeclaration n);
   public void visit(Statement n);
   public void visit(LabeledStatement n);
   public void visit(EmptyStatement n);
   public void visit(StatementExpression n);
   public void visit(StatementExpressionList n);
   public void visit(SwitchStatement n);
   public void visit(SwitchLabel n);
   public void visit(IfStatement n);
   public void visit(WhileStatement n);
   public void visit(DoStatement n);
   public void visit(ForStatement n);
   public void visit(ForInit n);
   public void visit(ForUpdate n);
   public void visit(BreakStatement n);
   public void visit(ContinueStatement n);
   public void visit(ReturnStatement n);
   public void visit(ThrowStatement n);
   public void visit(SynchronizedStatement n);
   /**
    * No overload exists for any class that is not a parameter type in this interface. Passing such
    * a class to visit fails to compile unless it converts by widening to one of these parameter
    * types. In that case the method for that wider type runs, not a method specific to the
    * argument's own class.
    */
   public void visit(TryStatement n);
}
