/*
 * Defines the contract for a visitor over the javaml syntax tree that passes one Object argument
 * in and gets one Object result back: each of the 89 overloads takes one node type plus the
 * caller's argument and returns whatever the implementing class computes. Java chooses among these
 * overloads at compile time from the static type of the node expression, so the caller must hold a
 * node under its concrete type for the matching method to run. The interface keeps no state and
 * requires no call order. What argu carries, whether null is accepted and what the result means
 * are all left to each implementing class.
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
 * All ObjectVisitor classes must implement this interface.
 */

public interface ObjectVisitor {
   /**
    * None of these methods has a default body, so any non-abstract implementing class must supply
    * this method and each of the other 88 overloads. That includes every node type it has no
    * interest in.
    */
   public Object visit(AdditiveExpression n, Object argu);
   public Object visit(AllocationExpression n, Object argu);
   public Object visit(AndExpression n, Object argu);
   public Object visit(ArgumentList n, Object argu);
   public Object visit(Arguments n, Object argu);
   public Object visit(ArrayDimsAndInits n, Object argu);
   public Object visit(ArrayInitializer n, Object argu);
   public Object visit(AssignmentOperator n, Object argu);
   /**
    * The result is declared as Object, so a primitive such as an int count comes back boxed as an
    * Integer and the caller must cast it. A cast to the wrong type fails only at run time, with a
    * ClassCastException, not at compile time.
    */
   public Object visit(Block n, Object argu);
   public Object visit(BlockStatement n, Object argu);
   public Object visit(BooleanLiteral n, Object argu);
   public Object visit(BreakStatement n, Object argu);
   public Object visit(CastExpression n, Object argu);
   /**
    * CastLookahead and MethodDeclarationLookahead each get an overload like every other listed
    * type, and the interface treats them no differently. Implementers therefore have to give them
    * a body too.
    */
   public Object visit(CastLookahead n, Object argu);
   public Object visit(ClassBody n, Object argu);
   public Object visit(ClassBodyDeclaration n, Object argu);
   public Object visit(ClassDeclaration n, Object argu);
   /**
    * argu is an object reference like any other, so an implementer that mutates a shared argument
    * object, instead of returning a new value, makes those changes visible to every later visit
    * that receives the same object.
    */
   public Object visit(CompilationUnit n, Object argu);
   public Object visit(ConditionalAndExpression n, Object argu);
   public Object visit(ConditionalExpression n, Object argu);
   public Object visit(ConditionalOrExpression n, Object argu);
   public Object visit(ConstructorDeclaration n, Object argu);
   public Object visit(ContinueStatement n, Object argu);
   public Object visit(DoStatement n, Object argu);
   public Object visit(EmptyStatement n, Object argu);
   public Object visit(EqualityExpression n, Object argu);
   public Object visit(ExclusiveOrExpression n, Object argu);
   public Object visit(ExplicitConstructorInvocation n, Object argu);
   public Object visit(Expression n, Object argu);
   public Object visit(FieldDeclaration n, Object argu);
   /**
    * The overloads are listed alphabetically ignoring case, which is why ForInit, FormalParameter
    * and FormalParameters come before ForStatement. The order plays no part in overload
    * resolution, so the position of a declaration in this list changes nothing for callers or
    * implementers.
    */
   public Object visit(ForInit n, Object argu);
   public Object visit(FormalParameter n, Object argu);
   public Object visit(FormalParameters n, Object argu);
   public Object visit(ForStatement n, Object argu);
   public Object visit(ForUpdate n, Object argu);
   public Object visit(IfStatement n, Object argu);
   public Object visit(ImportDeclaration n, Object argu);
   public Object visit(InclusiveOrExpression n, Object argu);
   public Object visit(Initializer n, Object argu);
   public Object visit(InstanceOfExpression n, Object argu);
   public Object visit(InterfaceDeclaration n, Object argu);
   public Object visit(InterfaceMemberDeclaration n, Object argu);
   public Object visit(LabeledStatement n, Object argu);
   public Object visit(Literal n, Object argu);
   public Object visit(LocalVariableDeclaration n, Object argu);
   public Object visit(MethodDeclaration n, Object argu);
   public Object visit(MethodDeclarationLookahead n, Object argu);
   public Object visit(MethodDeclarator n, Object argu);
   public Object visit(MultiplicativeExpression n, Object argu);
   /**
    * The compiler picks among these overloads by the declared type of the expression passed, not
    * the node's run-time class. If a Name is stored in a variable of a wider type, the call either
    * fails to compile or binds to whichever listed overload that wider type matches.
    */
   public Object visit(Name n, Object argu);
   public Object visit(NameList n, Object argu);
   public Object visit(NestedClassDeclaration n, Object argu);
   public Object visit(NestedInterfaceDeclaration n, Object argu);
   /**
    * This overload and the four after it (NodeListOptional, NodeOptional, NodeSequence, NodeToken)
    * are the only ones whose parameter types carry the Node prefix. They still follow the same
    * argu-in, Object-out contract as every other overload here.
    */
   public Object visit(NodeList n, Object argu);
   public Object visit(NodeListOptional n, Object argu);
   public Object visit(NodeOptional n, Object argu);
   public Object visit(NodeSequence n, Object argu);
   public Object visit(NodeToken n, Object argu);
   public Object visit(NullLiteral n, Object argu);
   public Object visit(PackageDeclaration n, Object argu);
   public Object visit(PostfixExpression n, Object argu);
   public Object visit(PreDecrementExpression n, Object argu);
   public Object visit(PreIncrementExpression n, Object argu);
   public Object visit(PrimaryExpression n, Object argu);
   public Object visit(PrimaryPrefix n, Object argu);
   public Object visit(PrimarySuffix n, Object argu);
   public Object visit(PrimitiveType n, Object argu);
   public Object visit(RelationalExpression n, Object argu);
   public Object visit(ResultType n, Object argu);
   public Object visit(ReturnStatement n, Object argu);
   public Object visit(ShiftExpression n, Object argu);
   /**
    * No method here declares a checked exception, so an implementing visit method cannot throw
    * one. Failures must be wrapped in an unchecked exception or reported through the result or
    * through argu.
    */
   public Object visit(Statement n, Object argu);
   public Object visit(StatementExpression n, Object argu);
   public Object visit(StatementExpressionList n, Object argu);
   public Object visit(SwitchLabel n, Object argu);
   public Object visit(SwitchStatement n, Object argu);
   public Object visit(SynchronizedStatement n, Object argu);
   public Object visit(ThrowStatement n, Object argu);
   public Object visit(TryStatement n, Object argu);
   public Object visit(Type n, Object argu);
   public Object visit(TypeDeclaration n, Object argu);
   /**
    * Each call gets argu straight from its caller, and the interface never feeds one visit's
    * result into the next call's argu. An implementer that accumulates across nodes must either
    * pass returned values along itself or mutate a shared argu object.
    */
   public Object visit(UnaryExpression n, Object argu);
   public Object visit(UnaryExpressionNotPlusMinus n, Object argu);
   public Object visit(UnmodifiedClassDeclaration n, Object argu);
   public Object visit(UnmodifiedInterfaceDeclaration n, Object argu);
   public Object visit(VariableDeclarator n, Object argu);
   public Object visit(VariableDeclaratorId n, Object argu);
   public Object visit(VariableInitializer n, Object argu);
   /**
    * Every method here is abstract, so adding an overload for a new node type breaks the compile
    * of every implementing class until each one supplies the new method.
    */
   public Object visit(WhileStatement n, Object argu);
}
