/*
 * Turns a parsed Java syntax tree into a DOM document by walking it as a visitor, one visit per
 * grammar rule. Most visits create an element named after their rule, turn modifiers, operators
 * and identifiers into attributes, visit the children with that element as the argument so they
 * attach under it, and then append the element to the parent Element passed in as argu. The
 * generic list, optional and sequence visits forward the same parent unchanged, and token visits
 * add nothing, so keywords and punctuation survive only as element names or attributes. The walk
 * begins at CompilationUnit, which hangs its element on the shared xmlDoc, read afterwards through
 * getXmlDoc.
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
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeChoice;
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

import java.util.Enumeration;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every visit returns null, so output is built only by changing the DOM. Apart from
 * visit(CompilationUnit), each visit that appends casts argu to Element, so the caller must pass
 * an Element as the parent; a null or non-Element argu fails with an exception once such a visit
 * runs.
 */
public class XMLGenerator implements ObjectVisitor {
 
    /**
     * Owner document for every element built here. DOM nodes may only be appended within the
     * document that created them, so all elements come from this one instance. It keeps its
     * content across visits, and a DOM document takes a single document element, so one generator
     * serves one compilation unit.
     */
    DocumentImpl xmlDoc;
     
    public  XMLGenerator() {
        // The doctype's name, CompilationUnit, matches the root element that
        // visit(CompilationUnit) adds later; no public id is given and javaml.dtd is the system
        // id. Passing it to the DocumentImpl constructor makes it the new document's doctype.
        DocumentType docType = (new DOMImplementationImpl()).createDocumentType("CompilationUnit", null, "javaml.dtd");
        xmlDoc = new DocumentImpl(docType);
    }

    public void appendChild(Node parent, Node child) {

        
        // Either side being null turns the call into a no-op instead of an exception.
        if (child == null || parent == null)
            return;
        parent.appendChild(child);        

    }

    public void appendChild(com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node parent, com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node child) {
    }

    public Element createElement(String name) {
            return null;
    }

  
        // f0 -> MultiplicativeExpression()
        // f1 -> ( AdditiveOperator() MultiplicativeExpression() )*

    public DocumentImpl getXmlDoc() {
        // Returns the live document, not a copy; it holds only the doctype until
        // visit(CompilationUnit) has run, and any later visit keeps changing the same object.
        return xmlDoc;
    }

    public Object visit (AdditiveExpression n, Object argu) {
        
        // Builds a flat, left-to-right list instead of a nested tree: the first operand, then for
        // each repetition an AdditiveOperator element followed by its operand. For a - b + c the
        // children are MultiplicativeExpression(a), AdditiveOperator Subtract,
        // MultiplicativeExpression(b), AdditiveOperator Add, MultiplicativeExpression(c).
        Object _ret=null;
        
        Element e = xmlDoc.createElement("AdditiveExpression");
        n.f0.accept(this, e);
        // With no repetitions only the first operand is added, so a lone term still gets its own
        // AdditiveExpression wrapper.
        if (n.f1.present()) {
            for ( Enumeration _enum = n.f1.elements(); _enum.hasMoreElements(); ) {
                NodeSequence sequence = (NodeSequence) _enum.nextElement();
                Element f = xmlDoc.createElement("AdditiveOperator");
                // Choice 0 is + and choice 1 is -; any other index leaves the operator element
                // without a Type attribute.
                switch (((NodeChoice)sequence.elementAt(0)).which) {
                    case 0:
                        f.setAttribute("Type","Add");
                        break;
                    case 1:
                        f.setAttribute("Type","Subtract");
                        break;
                }
                e.appendChild(f);
                // Position 1 of each sequence is the right operand; it is visited after the
                // operator element is appended, so document order matches source order.
                sequence.elementAt(1).accept(this, e);
            }
        }
        ((Element) argu).appendChild(e);
        
        return _ret;

    }

    
        // f0 -> choice of object or array allocation
    
    public Object visit(AllocationExpression n, Object argu) {
        
        // Wraps whichever allocation form f0 chose; the new keyword and other tokens add nothing,
        // so the element's content is just the child elements of that form.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("AllocationExpression");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
    
    }    
    
        // f0 -> EqualityExpression()
        // f1 -> ( "&" EqualityExpression() )*

    public Object visit(AndExpression n, Object argu) {
        
        // Unlike the additive rule, the repetitions go through the generic list visit: each
        // sequence's & token adds nothing and each EqualityExpression attaches directly to e. The
        // operator is therefore implied by the element name and the operands are plain siblings,
        // so a & b & c yields three EqualityExpression children.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("AndExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;

    }

        // f0 -> Expression()
        // f1 -> ( "," Expression() )*

    public Object visit(ArgumentList n, Object argu) {
        
        // Adds no element of its own. Each Expression is appended straight into argu, which for a
        // call is the Arguments element, and the comma tokens vanish, so f(x, y) gives two
        // Expression siblings.
        Object _ret=null;
        
        n.f0.accept(this, argu);
        n.f1.accept(this, argu);

        return _ret;

    }

        // f0 -> "("
        // f1 -> [ ArgumentList() ]
        // f2 -> ")"

    public Object visit(Arguments n, Object argu) {
        
        // Only f1 is visited because the parentheses are tokens; a call with no arguments still
        // gets an Arguments element, just an empty one.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("Arguments");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;
    }
    
        // f0 -> dimension expressions followed by optional empty brackets
        // | empty brackets followed by an array initializer
    
    public Object visit(ArrayDimsAndInits n, Object argu) {
        
        // ArraySize is decided from the bracket list before visiting, so the attribute sits on the
        // element alongside whatever children the chosen form produces.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("ArrayDimsAndInits");
        switch (n.f0.which) {
        	case 0: 
        		// In the dimension-expression form the attribute is written only when the sequence
        		// has more than one element, and its value is the size of the list at position 1,
        		// so an empty list there gives "0".
        		if (( (NodeSequence) n.f0.choice).size() > 1) {
                	e.setAttribute("ArraySize",String.valueOf(((NodeListOptional)((NodeSequence)n.f0.choice).elementAt(1)).size()));				
        		}        		
        		break;
        	case 1: 
        		// The initializer form records its bracket pairs, the list at position 0.
        		e.setAttribute("ArraySize",String.valueOf(((NodeList)((NodeSequence)n.f0.choice).elementAt(0)).size()));
        		break;        		
        	// Any other choice index gets no ArraySize attribute.
        	default:
        		break;
        }
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;
        
}    
        // f0 -> "{"
        // f1 -> [ VariableInitializer() ( "," VariableInitializer() )* ]
        // f2 -> [ "," ]
        // f3 -> "}"
    
    public Object visit(ArrayInitializer n, Object argu) {
        
        // Only the optional element list is visited. Braces and commas, including a trailing
        // comma, are tokens and add nothing, so {1, 2,} and {1, 2} produce the same
        // VariableInitializer children and {} gives an empty ArrayInitializer element.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("ArrayInitializer");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}    

        //f0 -> "="
        //| "*="
        //| "/="
        //| "%="
        //| "+="
        //| "-="
        //| "<<="
        //| ">>="
        //| ">>>="
        //| "&="
        //| "^="
        //| "|="
    public Object visit(AssignmentOperator n, Object argu) {
        
        // Maps the matched alternative's index to a Type name in the grammar order listed above,
        // so >>>= at index 8 becomes RightShiftUnsigned and &= at index 9 becomes AND. An index
        // outside 0 to 11 leaves Type unset. The element never has children.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("AssignmentOperator");
        switch (n.f0.which) {
        	case 0: 
        		e.setAttribute("Type","Simple");
        		break;
        	case 1: 
        		e.setAttribute("Type","Multiply");        		
        		break;
        	case 2: 
        		e.setAttribute("Type","Divide");	        		
        		break;        		
            case 3: 
            	e.setAttribute("Type","Remainder");    		        		
        		break;
            case 4: 
            	e.setAttribute("Type","Plus");		        		
        		break;
            case 5: 
            	e.setAttribute("Type","Minus");	        		
        		break;
            case 6: 
            	e.setAttribute("Type","LeftShift");	        		
        		break;
            case 7: 
            	e.setAttribute("Type","RightShift");	        		
        		break;
           case 8: 
            	e.setAttribute("Type","RightShiftUnsigned");	        		
        		break;
            case 9: 
            	e.setAttribute("Type","AND");	        		
        		break;
            case 10: 
            	e.setAttribute("Type","XOR");	        		
        		break;
            case 11: 
            	e.setAttribute("Type","OR");	        		
        		break;       	        		        		        		        		
        default:
        	break;
        	}                
        
        ((Element) argu).appendChild(e);
        return _ret;    
}        
        // f0 -> "{"
        // f1 -> ( BlockStatement() )*
        // f2 -> "}"
    
    public Object visit(Block n, Object argu) {
        
        Object _ret=null;
        
        // Braces are tokens, so only the statements appear; an empty block gives an empty Block
        // element, and each BlockStatement forwards e so the statements become direct children.
        Element e = xmlDoc.createElement("Block");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}        
        // f0 -> LocalVariableDeclaration()
        // | Statement()
    
    public Object visit(BlockStatement n, Object argu) {
        
        Object _ret=null;
        
        // Adds no wrapper: the local declaration or statement attaches to argu, for example the
        // enclosing Block or SwitchStatement element.
        n.f0.accept(this, argu);
        return _ret;    
}        

        // f0 -> "true"
        // | "false"
    
    public Object visit(BooleanLiteral n, Object argu) {
        
        // Adds nothing to the document; visit(Literal) obtains the value through
        // visitAttr(BooleanLiteral) instead of visiting this node.
        Object _ret=null;
        
        // Should never reach here
        return _ret;    
}    
        // f0 -> "break"
        // f1 -> [ <IDENTIFIER> ]
        // f2 -> ";"
    
    public Object visit(BreakStatement n, Object argu) {
        
        Object _ret=null;
        
        // The label is kept in the Identifier attribute only when present, so a bare break gives
        // an element with no attributes; f1.node must be a NodeToken for the cast to succeed.
        Element e = xmlDoc.createElement("BreakStatement");
        if (n.f1.present())
        	e.setAttribute("Identifier",((NodeToken) n.f1.node).tokenImage);
        ((Element) argu).appendChild(e);
        return _ret;    
}        
        // f0 -> "(" PrimitiveType()  [ "[ ]" ] ")"
        // | "(" Name() ")"
       
    
    public Object visit(CastExpression n, Object argu) {
        
        Object _ret=null;
        
        // Parentheses and brackets are tokens, so the cast's target type shows up only through
        // child elements such as PrimitiveType or Name, in the order f0's chosen form lists them.
        Element e = xmlDoc.createElement("CastExpression");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}    
        // f0 -> "(" PrimitiveType() "[" "]" 
        // | "(" Name() "[" "]"
        // | "(" Name() ")"

    public Object visit(CastLookahead n, Object argu) {
        
        Object _ret=null;
        
        // Adds no wrapper; whatever elements the chosen form yields attach directly to argu.
        n.f0.accept(this, argu);
        return _ret;    
}    

        // f0 -> "{"
        // f1 -> ( ClassBodyDeclaration() )*
        // f2 -> "}"
    
    public Object visit(ClassBody n, Object argu) {
        
        Object _ret=null;
        
        // Braces are tokens, so the element holds only the member elements, in source order; an
        // empty body gives an empty ClassBody.
        Element e = xmlDoc.createElement("ClassBody");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}        
        // f0 -> Initializer()
        // | Modifiers() ( MethodDeclarationLookahead() ConstructorDeclaration()
        // | VariableDeclarationLookahead() FieldDeclaration()
        // | MethodDeclarationLookahead() MethodDeclaration()
        // | UnmodifiedClassDeclaration()
        // | ClassDeclaration()
        // | InterfaceDeclaration() )
        // | ";" }       
    
    public Object visit(ClassBodyDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Pass-through: the initializer or member element attaches straight to argu, here the
        // ClassBody element, and a lone ; adds nothing.
        n.f0.accept(this, argu);
        
        return _ret;    
}        
        // f0 -> ( "abstract" | "final" | "public" )*
        // f1 -> UnmodifiedClassDeclaration()
    
    public Object visit (ClassDeclaration n, Object argu) {

        Object _ret=null;

        // Collapses the modifier list into three flags, so order and repeats make no difference:
        // public final class gives isAbstract False, isFinal True, isPublic True.
        Element e = xmlDoc.createElement("ClassDeclaration");
        boolean isAbstract = false;
        boolean isFinal = false;
        boolean isPublic = false;
        if (n.f0.size() != 0) {
	        for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
	        	NodeChoice choice = (NodeChoice) _enum.nextElement();
	        	// The index follows the grammar order abstract, final, public; any other index is
	        	// ignored.
	        	switch (choice.which) {
	                case 0: 
	                	isAbstract=true;
	                	break;
	                case 1: 
	                	isFinal=true;
	                	break;
	                case 2: 
	                    isPublic=true;
	                	break;
	                default:
	                	break;
	        	}
		        	
	        }
        }
        // All three attributes are always written, as the strings True or False, so every
        // ClassDeclaration element carries each of them.
        if (isAbstract)
			e.setAttribute("isAbstract","True");
		else
			e.setAttribute("isAbstract","False");
        if (isFinal)
			e.setAttribute("isFinal","True");
		else
			e.setAttribute("isFinal","False");
        if (isPublic)
			e.setAttribute("isPublic","True");
		else
			e.setAttribute("isPublic","False");
        // The UnmodifiedClassDeclaration becomes the single child and holds the name, supertypes
        // and body.
        n.f1.accept(this,e);
        ((Element) argu).appendChild(e);
        return _ret;    
}    
        // f0 -> [ PackageDeclaration() ]
        // f1 -> ( ImportDeclaration() )*
        // f2 -> ( TypeDeclaration() )*

    public Object visit(CompilationUnit n, Object argu) {
        
        Object _ret=null;
        
        // Root of the walk: argu is ignored, and the element goes onto the document itself after
        // the package, imports and type declarations have been added in source order.
        Element e = xmlDoc.createElement("CompilationUnit");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        n.f2.accept(this, e);

        // A DOM document accepts only one document element, so a second CompilationUnit visit on
        // the same generator is refused by the DOM instead of adding another root.
        xmlDoc.appendChild(e);

        return _ret;

    }
    
        // f0 -> InclusiveOrExpression()
        // f1 -> ( "&&" InclusiveOrExpression() )*
    
    public Object visit(ConditionalAndExpression n, Object argu) {        
       
        Object _ret=null;
        
        // Operands become sibling InclusiveOrExpression children with the && tokens dropped, so a
        // && b && c yields three children and a single operand yields one.
        Element e = xmlDoc.createElement("ConditionalAndExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
      
        return _ret;
        
}    
        // f0 -> ConditionalOrExpression()
        // f1 -> [ "?" Expression() ":" ConditionalExpression() ]
    
    public Object visit(ConditionalExpression n, Object argu) {
        
        Object _ret=null;
        
        // A plain expression gives one ConditionalOrExpression child; a ternary adds the
        // Expression and the ConditionalExpression from the optional sequence as second and third
        // children, with ? and : dropped. The child count therefore tells the two forms apart.
        Element e = xmlDoc.createElement("ConditionalExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);      
        
        return _ret;
        
}    
        // f0 -> ConditionalAndExpression()
        // f1 -> ( "||" ConditionalAndExpression() )*

    public Object visit(ConditionalOrExpression n, Object argu) {
        
        Object _ret=null;
        
        // Operands become sibling ConditionalAndExpression children with the || tokens dropped; a
        // single operand still gets this wrapper.
        Element e = xmlDoc.createElement("ConditionalOrExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> [ "public" | "protected" | "private" ]
        // f1 -> <IDENTIFIER>
        // f2 -> "("
        // f3 -> [ FormalParameters() ]
        // f4 -> ")"
        // f5 -> [ "throws" Name() ( "," Name() )* ]
        // f6 -> optional constructor body, wrapped in a Block element

    public Object visit(ConstructorDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Only one access modifier can be present, so at most one of the three flags turns on, yet
        // all three attributes are written. Index 0 is public, 1 protected, 2 private.
        boolean isPublic = false;
        boolean isProtected = false;
        boolean isPrivate = false;
        Element e = xmlDoc.createElement("ConstructorDeclaration");
        if (n.f0.present()) {
        	NodeChoice choice = (NodeChoice) n.f0.node;
        	switch (choice.which) {
	            case 0: 
	            	isPublic = true;
	            	break;
	            case 1: 
	            	isProtected = true;
	            	break;
	            case 2: 
	                isPrivate = true;
	            	break;
	            default:
	            	break;
        	}
        }
    	if (isPublic)
    		e.setAttribute("isPublic","True");
    	else
    		e.setAttribute("isPublic","False");
    	if (isProtected)
    	   e.setAttribute("isProtected","True");
    	else
    	   e.setAttribute("isProtected","False");
    	if (isPrivate)
    	   e.setAttribute("isPrivate","True");
    	else
    	   e.setAttribute("isPrivate","False");
    	// f1 is the constructor name token, and its text becomes Identifier.
    	e.setAttribute("Identifier",n.f1.tokenImage);
        // f2 is the ( token and adds nothing. FormalParameters forwards e, so parameters become
        // direct FormalParameter children, and the throws clause adds its exception Name elements
        // directly as well.
        n.f2.accept(this,e);
        n.f3.accept(this,e);
        n.f5.accept(this,e);
        ((Element) argu).appendChild(e);
        // e is already inside the parent at this point; DOM nodes are live, so the body appended
        // below still shows up there. f6's content is visited into a new Block element that
        // follows the parameters and thrown names; with no body there is no Block child.
        if (n.f6.present()) {
        	Element e1 = xmlDoc.createElement("Block");
        	n.f6.accept(this, e1);
        	e.appendChild(e1);
        }
        return _ret;

}    
        // f0 -> "continue"
        // f1 -> [ <IDENTIFIER> ]
        // f2 -> ";"
    
    public Object visit(ContinueStatement n, Object argu) {
        
        Object _ret=null;
        
        // As with break, the label becomes Identifier only when present; f1.node must be a
        // NodeToken.
        Element e = xmlDoc.createElement("ContinueStatement");
        if (n.f1.present())
        	e.setAttribute("Identifier",((NodeToken) n.f1.node).tokenImage);
        ((Element) argu).appendChild(e);
        return _ret;    
}        
        // f0 -> "do"
        // f1 -> Statement()
        // f2 -> "while"
        // f3 -> "("
        // f4 -> Expression()
        // f5 -> ")"
        // f6 -> ";"

    public Object visit(DoStatement n, Object argu) {
        
        Object _ret=null;
        
        // Children follow source order, the body statement first and the loop condition Expression
        // second, unlike WhileStatement where the condition comes first; the keywords and
        // punctuation add nothing.
        Element e = xmlDoc.createElement("DoStatement");
        n.f1.accept(this, e);
        n.f4.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}    
        // f0 -> ";"

    public Object visit(EmptyStatement n, Object argu) {
        
        Object _ret=null;

        // A lone ; still gets an element, so an empty statement stays visible, for example as the
        // body of a loop.
        Element e = xmlDoc.createElement("EmptyStatement");
        ((Element) argu).appendChild(e);
        return _ret;    
}    
        // f0 -> RelationalExpression()
        // f1 -> ( ( "=="| "!=" ) RelationalExpression() )*
    
    public Object visit(EqualityExpression n, Object argu) {   	
        	
        Object _ret=null;
        
        // Flat like the additive rule: a == b != c gives RelationalExpression(a), EqualityOperator
        // Equal, RelationalExpression(b), EqualityOperator NotEqual, RelationalExpression(c).
        Element e = xmlDoc.createElement("EqualityExpression");
        n.f0.accept(this, e);
        if (n.f1.present()) {
        	for ( Enumeration _enum = n.f1.elements(); _enum.hasMoreElements(); ) {
        		NodeSequence sequence = (NodeSequence) _enum.nextElement();               
        		Element f = xmlDoc.createElement("EqualityOperator");
        		// Choice 0 is == and choice 1 is !=; any other index leaves the operator element
        		// without Type.
        		switch (((NodeChoice)sequence.elementAt(0)).which) {
        			case 0:
        				f.setAttribute("Type","Equal");
        				break;
        			case 1:
        				f.setAttribute("Type","NotEqual");
        				break;
        		}
        		e.appendChild(f);
        		sequence.elementAt(1).accept(this, e);
        	}
        }
       ((Element) argu).appendChild(e);

       return _ret;

}    
        // f0 -> AndExpression()
        // f1 -> ( "^" AndExpression() )*
    
    public Object visit(ExclusiveOrExpression n, Object argu) {
        
        Object _ret=null;
        
        // Operands become sibling AndExpression children with the ^ tokens dropped, so a ^ b gives
        // two children.
        Element e = xmlDoc.createElement("ExclusiveOrExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;

}    
        // f0 -> "this" Arguments() ";"
        // | "super" Arguments() ";"     
  
    public Object visit(ExplicitConstructorInvocation n, Object argu) {

        Object _ret=null;
        
        // Any choice other than 0 is recorded as super. The keyword itself is a token, so Type is
        // its only trace; the Arguments element follows as the child.
        Element e = xmlDoc.createElement("ExplicitConstructorInvocation");
        if (n.f0.which==0)
        	e.setAttribute("Type","this");
        else
        	e.setAttribute("Type","super");
        n.f0.accept(this,e);
        ((Element) argu).appendChild(e);

        return _ret;

}    
        // f0 -> ConditionalExpression()
        // f1 -> ( AssignmentOperator() Expression() )*

    public Object visit(Expression n, Object argu) {
        
        Object _ret=null;
        
        // Holds the left side, then for each assignment an AssignmentOperator element and the
        // assigned Expression, so x += 1 gives ConditionalExpression, AssignmentOperator with Type
        // Plus, and Expression.
        Element e = xmlDoc.createElement("Expression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;

}    
        // f0 -> ( "public" | "protected" | "private" | "static" | "final" | "transient" | "volatile" )*
        // f1 -> Type()
        // f2 -> VariableDeclarator()
        // f3 -> ( "," VariableDeclarator() )*
        // f4 -> ";"

    public Object visit(FieldDeclaration n, Object argu) {

        Object _ret=null;
        
        // Folds the modifiers into seven flags indexed in grammar order public, protected,
        // private, static, final, transient, volatile, and then writes every attribute as True or
        // False. For private static final int X = 1, Y; the flags isPrivate, isStatic and isFinal
        // are True and the children are Type, a VariableDeclarator for X and a VariableDeclarator
        // for Y.
        boolean isPublic = false;
        boolean isProtected = false;
        boolean isPrivate = false;
        boolean isStatic = false;
        boolean isFinal = false;
        boolean isTransient = false;
        boolean isVolatile = false;
        String modifiers = "";
        Element e = xmlDoc.createElement("FieldDeclaration");
        if (n.f0.size() != 0) {
        	for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
        		NodeChoice choice = (NodeChoice) _enum.nextElement();
        		switch (choice.which)  {
        			case 0:
        				isPublic = true;
        				break;
        			case 1:
        				isProtected = true;
        				break;
        			case 2:
        				isPrivate = true;
        				break;
        	        case 3: 
        	        	isStatic=true;
        	        	break;
        	        case 4: 
        	            isFinal=true;
        	        	break;
        	        case 5: 
        	            isTransient=true;
        	        	break;
        	        case 6: 
        	            isVolatile=true;
        	        	break;
        	        default:
        			    break;
        		}
        	        		
        	}                				
        }
       
        if (isPublic)
            e.setAttribute("isPublic","True");
        else
            e.setAttribute("isPublic","False");
        if (isProtected)
            e.setAttribute("isProtected","True");
        else
            e.setAttribute("isProtected","False");
        if (isPrivate)
            e.setAttribute("isPrivate","True");
        else
            e.setAttribute("isPrivate","False");
        if (isStatic)
            e.setAttribute("isStatic","True");
        else
            e.setAttribute("isStatic","False");
        if (isFinal)
            e.setAttribute("isFinal","True");
        else
            e.setAttribute("isFinal","False");
        if (isTransient)
            e.setAttribute("isTransient","True");
        else
            e.setAttribute("isTransient","False");
        if (isVolatile)
            e.setAttribute("isVolatile","True");
        else
            e.setAttribute("isVolatile","False");
        // The first declarator and the comma-separated rest attach as siblings with the commas
        // dropped, so the declarators can be counted directly.
        n.f1.accept(this, e);
        n.f2.accept(this, e);
        n.f3.accept(this, e);
        ((Element) argu).appendChild(e);
            
        return _ret;

}    
        // f0 -> StatementExpressionList()
        // | LocalVariableDeclaration()

    public Object visit (ForInit n, Object argu) {

        Object _ret=null;
        
        // Wraps either StatementExpression children, since the list form adds no element of its
        // own, or a single LocalVariableDeclaration.
        Element e = xmlDoc.createElement("ForInit");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;
    
    }    

    public Object visit (FormalParameter n, Object argu) {
        
        // Only f1 and f2 are visited, in that order; any other field adds neither a child nor an
        // attribute.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("FormalParameter");
        n.f1.accept(this, e);
        n.f2.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;    
}        
    
        // f1 -> [ FormalParameter() ( "," FormalParameter() )* ]

    public Object visit(FormalParameters n, Object argu) {
        
        Object _ret=null;
        
        // No wrapper: each FormalParameter attaches to argu, the declarator or constructor
        // element, and an empty parameter list adds nothing.
        n.f1.accept(this, argu);
        return _ret;

}    
        // f0 -> "for"
        // f1 -> "("
        // f2 -> [ ForInit() ]
        // f3 -> ";"
        // f4 -> [ Expression() ]
        // f5 -> ";"
        // f6 -> [ ForUpdate() ]
        // f7 -> ")"
        // f8 -> Statement() 
        
	
    public Object visit(ForStatement n, Object argu) {
        
        Object _ret=null;
        
        // Absent parts add nothing, so for(;;) with a body gives only the body's element. The
        // children stay distinguishable by name: ForInit, the condition's Expression, ForUpdate,
        // then the body statement's element.
        Element e = xmlDoc.createElement("ForStatement");
        n.f2.accept(this, e);
        n.f4.accept(this, e);
        n.f6.accept(this, e);
        n.f8.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;  
        
}          

        // f0 -> StatementExpressionList()
    
    public Object visit(ForUpdate n, Object argu) {
        
        Object _ret=null;
        
        // Wraps the update expressions, which arrive as StatementExpression children because the
        // list rule adds no element of its own.
        Element e = xmlDoc.createElement("ForUpdate");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> "if"
        // f1 -> "("
        // f2 -> Expression()
        // f3 -> ")"
        // f4 -> Statement()
        // f5 -> [ "else" Statement() ] 
    
    public Object visit(IfStatement n, Object argu) {
        
        Object _ret=null;
        
        // Children are the condition Expression, the then statement's element and, when else is
        // present, the else statement's element. Statement adds no wrapper, so an if with else has
        // three children and one without has two.
        Element e = xmlDoc.createElement("IfStatement");
        n.f2.accept(this, e);
        n.f4.accept(this, e);
        n.f5.accept(this, e);
        ((Element) argu).appendChild(e);
            
        return _ret;    
}        
        // f0 -> "import"
        // f1 -> Name()
        // f2 -> [ "." "*" ]
        // f3 -> ";"

    public Object visit(ImportDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // The Name child carries the whole dotted text; the . * suffix tokens add no child.
        Element e = xmlDoc.createElement("ImportDeclaration");
        if (n.f2.present())
        	e.setAttribute("Single","True");
        else
        	e.setAttribute("Single","False");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;    
}        

        // f0 -> ExclusiveOrExpression()
        // f1 -> ( "|" ExclusiveOrExpression() )*
    
    public Object visit(InclusiveOrExpression n, Object argu) {
        
        Object _ret=null;
        
        // Operands become sibling ExclusiveOrExpression children with the | tokens dropped.
        Element e = xmlDoc.createElement("InclusiveOrExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;

}    
        // f0 -> [ "static" ]
        // f1 -> Block()
 

    public Object visit(Initializer n, Object argu) {
        
        Object _ret=null;
        
        // isStatic separates a static initializer from an instance one; the Block is the single
        // child.
        Element e = xmlDoc.createElement("Initializer");
        if (n.f0.present())
        	e.setAttribute("isStatic","True");
        else
        	e.setAttribute("isStatic","False");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        return _ret;

}    
        // f0 -> RelationalExpression()
        // f1 -> [ "instanceof" Type() ]
    
    public Object visit(InstanceOfExpression n, Object argu) {
        
        Object _ret=null;
        
        // The tested operand comes first; when instanceof is present a Type element follows, so
        // one child means no test and two mean a test.
        Element e = xmlDoc.createElement("InstanceOfExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;

}    
        // f0 -> ( "abstract" | "public" )*
        // f1 -> UnmodifiedInterfaceDeclaration()

    public Object visit(InterfaceDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Same scheme as ClassDeclaration with two flags, index 0 abstract and index 1 public;
        // both attributes are always written as True or False.
        boolean isAbstract = false;
        boolean isPublic = false;
        Element e = xmlDoc.createElement("InterfaceDeclaration");
        if (n.f0.size()!=0) {
        	for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
        		NodeChoice choice = (NodeChoice) _enum.nextElement();
        		switch (choice.which)  {
        			case 0:
        				isAbstract=true;
        				break;
        			case 1:
        				isPublic=true;        				
                	default:
        			break;
        		}
        	}
        }
	    if (isAbstract) 
			e.setAttribute("isAbstract","True");
	    else
	    	e.setAttribute("isAbstract","False");
	    if (isPublic)
			e.setAttribute("isPublic","True");
	    else
	    	e.setAttribute("isPublic","False");
	    n.f1.accept(this, e);
	    ((Element) argu).appendChild(e);
	    return _ret;
        
}    
        // f0 -> Initializer()
        // | MethodDeclarationLookahead() MethodDeclaration()
        // | VariableDeclarationLookahead() FieldDeclaration()
        // | ClassDeclaration()
        // | InterfaceDeclaration()
        // | ";"
    
    public Object visit(InterfaceMemberDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Pass-through: the member element attaches to argu, which is the InterfaceBody element,
        // and a lone ; adds nothing.
        n.f0.accept(this, argu);
        
        return _ret;    
}    

        // f0 -> <IDENTIFIER>
        // f1 -> ":"
        // f2 -> Statement()
    
    public Object visit(LabeledStatement n, Object argu) {
        Object _ret=null;
        
        // The label text goes into Identifier, the : token is dropped, and the labeled statement's
        // element becomes the single child.
        Element e = xmlDoc.createElement("LabeledStatement");
        e.setAttribute("Identifier",n.f0.tokenImage);
        n.f2.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    

        // f0 -> <INTEGER_LITERAL>
        // | <FLOATING_POINT_LITERAL>
        // | <CHARACTER_LITERAL>
        // | <STRING_LITERAL>
        // | BooleanLiteral()
        // | NullLiteral()
 
    public Object visit(Literal n, Object argu) {
        
        Object _ret=null;
        
    	// The literal's kind goes in Type and its text in Value; the element never has children.
    	// Integer, floating-point, character and string literals copy the token image as written,
    	// so 0x1F stays 0x1F and no numeric conversion takes place.
    	Element e = xmlDoc.createElement("Literal");
    	switch(n.f0.which) {
    	case 0:
    		e.setAttribute("Type","Integer");
    		e.setAttribute("Value",((NodeToken)n.f0.choice).tokenImage);
    		break;
    	case 1:
    		e.setAttribute("Type","FloatingPoint");
    		e.setAttribute("Value",((NodeToken)n.f0.choice).tokenImage);
    		break;
    	case 2:
    		e.setAttribute("Type","Character");
    		e.setAttribute("Value",((NodeToken)n.f0.choice).tokenImage);
    		break;
    	case 3:
    		e.setAttribute("Type","String");
    		e.setAttribute("Value",((NodeToken)n.f0.choice).tokenImage);
    		break;
    	// Boolean and null values come from visitAttr instead of a visit, which is why
    	// visit(BooleanLiteral) and visit(NullLiteral) add nothing.
    	case 4: 
    		e.setAttribute("Type","Boolean");
    		e.setAttribute("Value",visitAttr( (BooleanLiteral) n.f0.choice));
    		break;
    	case 5:
    		e.setAttribute("Type","Null");
    		e.setAttribute("Value",visitAttr( (NullLiteral) n.f0.choice));
    		break;
    	// An unknown index leaves the element without attributes.
    	default:
    		break;
    	}    		    		  	
        ((Element) argu).appendChild(e);
        return _ret;
        
}    

        // f0 -> [ "final" ]
        // f1 -> Type()
        // f2 -> VariableDeclarator()
        // f3 -> ( "," VariableDeclarator() )*
        // f4 -> ";"

    public Object visit(LocalVariableDeclaration n, Object argu) {
        
        Object _ret=null;
            
        // isFinal reflects the optional final keyword; then come the Type child and one
        // VariableDeclarator child per declared variable, commas dropped.
        Element e = xmlDoc.createElement("LocalVariableDeclaration");
        if (n.f0.present())
        	e.setAttribute("isFinal","True");
        else
        	e.setAttribute("isFinal","False");
        n.f1.accept(this, e);
        n.f2.accept(this, e);
        n.f3.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> ( [ "public" | "protected" | "private" ] | [ "static" ]  | [ "abstract" | "final"
        //         | "native" ] | "synchronized" )*
        // f1 -> ResultType()
        // f2 -> MethodDeclarator()
        // f3 -> [ "throws" NameList() ]
        // f4 -> ( Block() | ";" )

    public Object visit(MethodDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Eight flags indexed in the order public, protected, private, static, abstract, final,
        // native, synchronized, each attribute always written as True or False. For public static
        // void main(String[] a) only isPublic and isStatic are True.
        boolean isPublic = false;
        boolean isProtected = false;
        boolean isPrivate = false;
        boolean isStatic = false;
        boolean isAbstract = false;
        boolean isFinal = false;
        boolean isNative = false;
        boolean isSynchronized = false;
        Element e = xmlDoc.createElement("MethodDeclaration");
        if (n.f0.size() != 0) {
        	for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
        		NodeChoice choice = (NodeChoice) _enum.nextElement();
        		switch (choice.which)  {
        			case 0: 
        				isPublic=true;
        				break;
        			case 1: 
        				isProtected=true;
        				break;
	                case 2: 
	                	isPrivate=true;
	                	break;
	                case 3: 
	                	isStatic=true;
	                	break;
	                case 4: 
	                	isAbstract=true;
	                	break;
	                case 5: 
	                    isFinal=true;
	                	break;
	                case 6: 
	                    isNative=true;
	                	break;
	                case 7: 
		                isSynchronized=true;
	                	break;
	                default:
		               break;
        		}
        	}
        }
		if (isPublic)
			e.setAttribute("isPublic","True");
		else
			e.setAttribute("isPublic","False");
		if (isProtected)
		    e.setAttribute("isProtected","True");
		else
		    e.setAttribute("isProtected","False");
		if (isPrivate)
		    e.setAttribute("isPrivate","True");
		else
		    e.setAttribute("isPrivate","False");
		if (isStatic)
		    e.setAttribute("isStatic","True");
		else
		    e.setAttribute("isStatic","False");
		if (isAbstract)
		    e.setAttribute("isAbstract","True");
		else
		    e.setAttribute("isAbstract","False");
		if (isFinal)
		    e.setAttribute("isFinal","True");
		else
		    e.setAttribute("isFinal","False");
		if (isNative)
		    e.setAttribute("isNative","True");
		else
		    e.setAttribute("isNative","False");
		if (isSynchronized)
		    e.setAttribute("isSynchronized","True");
		else
		    e.setAttribute("isSynchronized","False");
        // Children are ResultType, MethodDeclarator, any thrown Name elements directly, then the
        // body Block; a method ending in ; has no Block child because that alternative is only a
        // token.
        n.f1.accept(this, e);
        n.f2.accept(this, e);
        n.f3.accept(this, e);
        n.f4.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> [ "public" | "protected" | "private" ] | [ "static" ]  | [ "abstract" | "final" | "native" ] | "synchronized" | ResultType() <IDENTIFIER> "("
    
    public Object visit(MethodDeclarationLookahead n, Object argu) {
        
        Object _ret=null;
        
        // Forwards all four fields to argu without a wrapper, so any elements they yield land in
        // the caller's element.
        n.f0.accept(this, argu);
        n.f1.accept(this, argu);
        n.f2.accept(this, argu);
        n.f3.accept(this, argu);
        return _ret;
        
}    
        // f0 -> <IDENTIFIER>
        // f1 -> FormalParameters()
        // f2 -> ( "[" "]" )*
   
    public Object visit(MethodDeclarator n, Object argu) {
        
        Object _ret=null;
        
        // Identifier is the method name and the parameters become FormalParameter children.
        // ArraySize counts the bracket pairs after the parameter list, so int m()[][] gives 2;
        // both branches store the list size as text, an empty list giving 0.
        Element e = xmlDoc.createElement("MethodDeclarator");
        e.setAttribute("Identifier",n.f0.tokenImage);
        n.f1.accept(this,e);
        if (n.f2.size() > 0) {
        	e.setAttribute("ArraySize", String.valueOf(n.f2.size()));
        }
        else
        	e.setAttribute("ArraySize","0");        	
        
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> UnaryExpression()
        // f1 -> ( MultiplicativeOperator() UnaryExpression() )*

    public Object visit(MultiplicativeExpression n, Object argu) {
        
        Object _ret=null;
        
        // Flat like the additive rule, with choice 0 as *, 1 as / and 2 as %. a * b % c gives
        // UnaryExpression, MultiplicativeOperator Multiply, UnaryExpression,
        // MultiplicativeOperator Remainder, UnaryExpression.
        Element e = xmlDoc.createElement("MultiplicativeExpression");
        n.f0.accept(this, e);
        if (n.f1.present()) {
            for ( Enumeration _enum = n.f1.elements(); _enum.hasMoreElements(); ) {
                NodeSequence sequence = (NodeSequence) _enum.nextElement();
                Element f = xmlDoc.createElement("MultiplicativeOperator");
                switch (((NodeChoice)sequence.elementAt(0)).which) {
                    case 0:
                    	f.setAttribute("Type","Multiply");
                        break;
                    case 1:
                    	f.setAttribute("Type","Divide");
                        break;
                    case 2:
                    	f.setAttribute("Type","Remainder");
                        break;
                }
                e.appendChild(f);
                sequence.elementAt(1).accept(this, e);
            }
        }
        ((Element) argu).appendChild(e);
        
        return _ret;

}    

        // f0 -> <IDENTIFIER>
        // f1 -> ( "." <IDENTIFIER> )*

    public Object visit (Name n, Object argu) {
        
        Object _ret=null;
        
        // The whole dotted name is joined into one Identifier attribute by visitAttr and its parts
        // are never visited, so a Name element has no children; java.util.List is stored as
        // java.util.List.
        Element e = xmlDoc.createElement("Name");
        e.setAttribute("Identifier",visitAttr(n));
        ((Element) argu).appendChild(e);

        return _ret;

}       

        // f0 -> Name()
        // f1 -> ( "," Name() )*
    
    public Object visit(NameList n, Object argu) {
        
        Object _ret=null;
        
        // No wrapper: each Name attaches to argu, and the comma tokens add nothing.
        n.f0.accept(this, argu);
        n.f1.accept(this, argu);
        
        return _ret;

}    
        // f0 -> ( "static" | "abstract" | "final" | "public" | "protected" | "private" )*
        // f1 -> UnmodifiedClassDeclaration()
    
    public Object visit(NestedClassDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Six flags in grammar order static, abstract, final, public, protected, private; all six
        // attributes are written, True or False, whatever subset appeared. The
        // UnmodifiedClassDeclaration becomes the single child.
        boolean isStatic = false;
        boolean isAbstract = false;
        boolean isFinal = false;
        boolean isPublic = false;
        boolean isProtected = false;
        boolean isPrivate = false;
        Element e = xmlDoc.createElement("NestedClassDeclaration");
        if (n.f0.size()!=0) {
        	for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
                NodeChoice choice = (NodeChoice) _enum.nextElement();
                switch (choice.which)  {
                    case 0: 
                    	isStatic=true;
                    	break;
                    case 1: 
                    	isAbstract=true;
                    	break;
                    case 2: 
                        isFinal=true;
                    	break;
                    case 3: 
                        isPublic=true;
	                    break;
                    case 4: 
                        isProtected=true;
	                    break;
                    case 5: 
                        isPrivate=true;
	                    break;
                    default:
	                    break;
                }
            }
        }
		if (isStatic)                    
			e.setAttribute("isStatic","True");
		else
			e.setAttribute("isStatic","False");
		if (isAbstract)
	        e.setAttribute("isAbstract","True");
	    else
	        e.setAttribute("isAbstract","False");
		if (isFinal)
	        e.setAttribute("isFinal","True");
	    else
	        e.setAttribute("isFinal","False");
		if (isPublic)
	        e.setAttribute("isPublic","True");
	    else
	        e.setAttribute("isPublic","False");
		if (isProtected)
	        e.setAttribute("isProtected","True");
	    else
	        e.setAttribute("isProtected","False");
        if (isPrivate)
		    e.setAttribute("isPrivate","True");
        else
		    e.setAttribute("isPrivate","False");
         
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> ( "static" | "abstract" | "final" | "public" | "protected" | "private" )*
        // f1 -> UnmodifiedInterfaceDeclaration()

    public Object visit(NestedInterfaceDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Same flag handling as NestedClassDeclaration, with all six attributes written; the
        // UnmodifiedInterfaceDeclaration becomes the single child.
        boolean isStatic = false;
        boolean isAbstract = false;
        boolean isFinal = false;
        boolean isPublic = false;
        boolean isProtected = false;
        boolean isPrivate = false;
        Element e = xmlDoc.createElement("NestedInterfaceDeclaration");
        if (n.f0.size()!=0) {
        	for ( Enumeration _enum = n.f0.elements(); _enum.hasMoreElements(); ) {
                NodeChoice choice = (NodeChoice) _enum.nextElement();
                switch (choice.which)  {
                    case 0: 
                    	isStatic=true;
                    	break;
                    case 1: 
                    	isAbstract=true;
                    	break;
                    case 2: 
                        isFinal=true;
                    	break;
                    case 3: 
                        isPublic=true;
	                    break;
                    case 4: 
                        isProtected=true;
	                    break;
                    case 5: 
                        isPrivate=true;
	                    break;
                    default:
	                    break;
                }
            }
        }
		if (isStatic)                    
			e.setAttribute("isStatic","True");
		else
			e.setAttribute("isStatic","False");
		if (isAbstract)
	        e.setAttribute("isAbstract","True");
	    else
	        e.setAttribute("isAbstract","False");
		if (isFinal)
	        e.setAttribute("isFinal","True");
	    else
	        e.setAttribute("isFinal","False");
		if (isPublic)
	        e.setAttribute("isPublic","True");
	    else
	        e.setAttribute("isPublic","False");
		if (isProtected)
	        e.setAttribute("isProtected","True");
	    else
	        e.setAttribute("isProtected","False");
        if (isPrivate)
		    e.setAttribute("isPrivate","True");
        else
		    e.setAttribute("isPrivate","False");
         
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // a list of zero or more nodes.
  
    public Object visit(NodeList n, Object argu) {

        // Visits each child in order with the same argu, so list contents attach to the caller's
        // element without a wrapper.
        Object _ret=null;
        int _count=0;
        for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
            ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node) _enum.nextElement()).accept(this,argu);
            _count++;
        }
        return _ret;

}    
        // a list of zero or more nodes.

    public Object visit(NodeListOptional n, Object argu) {

        Object _ret=null;
        
        // An absent list visits nothing; either way the result is null.
        if ( n.present() ) {
            int _count=0;
            for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
                ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node)_enum.nextElement()).accept(this,argu);
                _count++;
                }
            return _ret;
        } else
            return null;

}    
        // an optional single choice of one node.

    public Object visit(NodeOptional n, Object argu) {
        // Returns the child's result when present, which for this visitor is null as well, and
        // does nothing when absent.
        if ( n.present() )
            return n.node.accept(this,argu);
        else
        	return null;

}    
        // a sequence of nodes.
       
	public Object visit(NodeSequence n, Object argu) {

        // Visits each element with the same parent; token elements add nothing, so a sequence
        // contributes only the elements of its nonterminals.
        Object _ret=null;
        
        int _count=0;
        for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
            ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node) _enum.nextElement()).accept(this,argu);
            _count++;
        }
        return _ret;

}    

    /**
     * Tokens never produce XML: keywords, operators and punctuation appear only where a visit
     * turned them into an element name or an attribute.
     */
    public Object visit(NodeToken n, Object argu) {
    	return null;
    }

    /**
     * Adds nothing; the null text reaches the document through visitAttr(NullLiteral) called from
     * visit(Literal).
     */
    public Object visit(NullLiteral n, Object argu) {
        
        Object _ret=null;
        
        return _ret;
        
}    

    public Object visit(PackageDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Only f1 is visited, so f1's element becomes the single child.
        Element e = xmlDoc.createElement("PackageDeclaration");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);

        
        return _ret;
        
}    
        // f0 -> Name()
        // f1 -> [ ( "++" | "--" ) ]
   
    public Object visit(PostfixExpression n, Object argu) {
        
        Object _ret=null;
        
        // Type is always written: Increment for choice 0, Decrement for choice 1, None when no
        // operator follows. The operand's element is the single child.
        Element e = xmlDoc.createElement("PostfixExpression");
        if (n.f1.present()) {
	        switch (((NodeChoice)n.f1.node).which) {
	            case 0:
	            	e.setAttribute("Type","Increment");
	            	break;
	            case 1:
	                e.setAttribute("Type","Decrement");
	            	break;
	        }
        }
        else
        	e.setAttribute("Type","None");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "--"
        // f1 -> PrimaryExpression()

    public Object visit(PreDecrementExpression n, Object argu) {
        
        Object _ret=null;
        
        // The element name records the -- operator, since the operator itself is a token; the
        // operand's PrimaryExpression is the single child.
        Element e = xmlDoc.createElement("PreDecrementExpression");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> "++"
        // f1 -> PrimaryExpression()

    public Object visit(PreIncrementExpression n, Object argu) {
        
        Object _ret=null;
        
        // The element name records the ++ operator, since the operator itself is a token; the
        // operand's PrimaryExpression is the single child.
        Element e = xmlDoc.createElement("PreIncrementExpression");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> PrimaryPrefix()
      
    public Object visit (PrimaryExpression n, Object argu) {
        
        Object _ret=null;
        // The prefix comes first and then one element per suffix in source order, so a chain of
        // member accesses and calls reads left to right.
        Element e = xmlDoc.createElement("PrimaryExpression");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}        
        // f0 -> Literal()
        // | "this"
        // | "super" "." <IDENTIFIER>
        // | "(" Expression() ")"
        // | AllocationExpression()
        // | ResultType() "." "class"
        // | Name()

    public Object visit (PrimaryPrefix n, Object argu) {
        
        Object _ret=null;
        
        // this and super are tokens, so the two flags are their only trace, and both attributes
        // are always written. For super.size the Identifier is size, taken from position 2 of the
        // super, dot, identifier sequence. Any other choice leaves both flags False and
        // contributes its child element instead.
        boolean isThis = false;
        boolean isSuper = false;
        Element e = xmlDoc.createElement("PrimaryPrefix");
        switch (n.f0.which) {
        	case 1:	
        	    isThis=true;
        		break;
        	case 2:
        		isSuper=true;
        	    e.setAttribute("Identifier",((NodeToken)((NodeSequence) n.f0.choice ).elementAt(2)).tokenImage);
        		break;
        	// Choices other than 1 and 2 set no extra attribute here.
        	default:
        }
        if (isThis)
        	e.setAttribute("isThis","True");
        else
        	e.setAttribute("isThis","False");
        if (isSuper)
            	e.setAttribute("isSuper","True");
            else
            	e.setAttribute("isSuper","False");
        // For this and super the visit adds no child, leaving an element with attributes only.
        n.f0.accept(this,e);
        ((Element) argu).appendChild(e);
        return _ret;
        
 }    
        // choice 0 is a "this" suffix; choice 3 carries an identifier at position 1

    public Object visit (PrimarySuffix n, Object argu) {
        
        Object _ret=null;
        
        // isThis is always written and is True only for choice 0; Identifier is written only for
        // choice 3. Choices other than 0 and 3 carry their content as child elements.
        boolean isThis = false;
        Element e = xmlDoc.createElement("PrimarySuffix");
        switch (n.f0.which) {
    	    case 0:
    	        isThis=true;
    	    	break;
    	    case 3:
    	        e.setAttribute("Identifier",((NodeToken)((NodeSequence)n.f0.choice).elementAt(1)).tokenImage);
    	        break;
    	    default:
        }
        if (isThis)
        	e.setAttribute("isThis","True");
        else
        	e.setAttribute("isThis","False");
        n.f0.accept(this,e);
        ((Element) argu).appendChild(e);
        return _ret;
        
 }    
        // f0 -> "boolean"
        // | "char"
        // | "byte"
        // | "short"
        // | "int"
        // | "long"
        // | "float"
        // | "double"

    public Object visit(PrimitiveType n, Object argu) {
        
        Object _ret=null;
        
        // Maps the index in grammar order to the keyword, so 4 gives int and 7 gives double; the
        // element never has children, and an unknown index leaves Type unset.
        Element e = xmlDoc.createElement("PrimitiveType");
        switch (n.f0.which) {
        	case 0: 
        		e.setAttribute("Type","boolean");
        		break;
        	case 1: 
        		e.setAttribute("Type","char");        		
        		break;
        	case 2: 
        		e.setAttribute("Type","byte");	        		
        		break;        		
        	case 3: 
        		e.setAttribute("Type","short");	        		
        		break;
        	case 4: 
        		e.setAttribute("Type","int");	        		
        		break;
        	case 5: 
        		e.setAttribute("Type","long");	        		
        		break;
        	case 6: 
        		e.setAttribute("Type","float");		        		
        		break;
        	case 7: 
        		e.setAttribute("Type","double");		        		
        		break;
        	default:
        }
        ((Element) argu).appendChild(e);
        return _ret;
        
 }    
        // f0 -> ShiftExpression()
        // f1 -> ( ( "<" | ">" | "<=" | ">=" ) ShiftExpression() )*
   
    public Object visit (RelationalExpression n, Object argu) {
        
        Object _ret=null;
        
        // Flat like the additive rule, with choice 0 as <, 1 as >, 2 as <= and 3 as >=. For a < b
        // the children are ShiftExpression, RelationalOperator Less, ShiftExpression.
        Element e = xmlDoc.createElement("RelationalExpression");
        n.f0.accept(this, e);
        if (n.f1.present()) {
        	for ( Enumeration _enum = n.f1.elements(); _enum.hasMoreElements(); ) {
        		NodeSequence sequence = (NodeSequence) _enum.nextElement();               
        		Element f = xmlDoc.createElement("RelationalOperator");
        		switch (((NodeChoice)sequence.elementAt(0)).which) {
        			case 0:
        				f.setAttribute("Type","Less");
        				break;
        			case 1:
        				f.setAttribute("Type","Greater");
        				break;
        			case 2:
        				f.setAttribute("Type","LessOrEqual");
        				break;
        			case 3:
        				f.setAttribute("Type","GreaterOrEqual");
        				break;
        		}
        		e.appendChild(f);
        		sequence.elementAt(1).accept(this, e);
        	}
        }
       ((Element) argu).appendChild(e);

       return _ret;

}    
        // f0 -> Type()
        //| "void"

   
    public Object visit(ResultType n, Object argu) {
        
        Object _ret=null;
        
        // void is a token, so a void method gets an empty ResultType element, while any other
        // result type adds a Type child.
        Element e = xmlDoc.createElement("ResultType");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}  
        // f0 -> "return"
        // f1 -> [ Expression() ]
        // f2 -> ";"

    public Object visit(ReturnStatement n, Object argu) {
        
        Object _ret=null;
        
        // A bare return gives an empty element; otherwise the returned Expression is the single
        // child.
        Element e = xmlDoc.createElement("ReturnStatement");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> AdditiveExpression()
        // f1 -> ( ( "<<" | ">>" | ">>>" ) AdditiveExpression() )*
    
    public Object visit(ShiftExpression n, Object argu) {
        
        Object _ret=null;
        
        // Flat like the additive rule, with choice 0 as <<, 1 as >> and 2 as >>>. For x >>> 2 the
        // children are AdditiveExpression, ShiftOperator RightUnsigned, AdditiveExpression.
        Element e = xmlDoc.createElement("ShiftExpression");
        n.f0.accept(this, e);
        if (n.f1.present()) {
        	for ( Enumeration _enum = n.f1.elements(); _enum.hasMoreElements(); ) {
        		NodeSequence sequence = (NodeSequence) _enum.nextElement();               
        		Element f = xmlDoc.createElement("ShiftOperator");
        		switch (((NodeChoice)sequence.elementAt(0)).which) {
        			case 0:
        				f.setAttribute("Type","Left");
        				break;
        			case 1:
        				f.setAttribute("Type","Right");
        				break;
        			case 2:
        				f.setAttribute("Type","RightUnsigned");
        				break;
        		}
        		e.appendChild(f);
        		sequence.elementAt(1).accept(this, e);
        	}
        }
       ((Element) argu).appendChild(e);

       return _ret;

}    
        // f0 -> LabeledStatement()
        // | Block()
        // | EmptyStatement()
        // | StatementExpression()
        // | SwitchStatement()
        // | IfStatement()
        // | WhileStatement()
        // | DoStatement()
        // | ForStatement()
        // | BreakStatement()
        // | ContinueStatement()
        // | ReturnStatement()
        // | ThrowStatement()
        // | SynchronizedStatement()
        // | TryStatement()
    public Object visit(Statement n, Object argu) {
        
        Object _ret=null;
        
        
        // Adds no Statement element; the chosen statement's own element attaches to argu.
        n.f0.accept(this, argu);
        
        return _ret;
        
}    
        // f0 -> PreIncrementExpression()
        // | PreDecrementExpression()
        // | Name()
        //   f1 -> ...
    
    public Object visit(StatementExpression n, Object argu) {
        
        // Children come from f0 first; Type is added afterwards, and only for the Name alternative
        // when its optional suffix is present, so the pre-increment and pre-decrement forms and a
        // bare name get no Type.
        Object _ret=null;
        
        Element e = xmlDoc.createElement("StatementExpression");
        n.f0.accept(this, e);
        // Index 2 selects the Name alternative, and position 1 of its sequence is the optional
        // suffix, whose choice gives Increment for 0, Decrement for 1 and None for 2. So i++
        // yields Type Increment.
        if (n.f0.which==2 && (( (NodeOptional)((NodeSequence) n.f0.choice).elementAt(1)).present()))        
        	switch (((NodeChoice)((NodeOptional)((NodeSequence) n.f0.choice).elementAt(1)).node).which) {
        		case 0:
        			e.setAttribute("Type","Increment");
        			break;
        		case 1:
        			e.setAttribute("Type","Decrement");        			
        			break;
        		case 2:
        			e.setAttribute("Type","None");
        			break;
        	}
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> StatementExpression()
        // f1 -> ( "," StatementExpression() )*
    
    public Object visit(StatementExpressionList n, Object argu) {
        
        Object _ret=null;
        
        // No wrapper: each StatementExpression attaches to argu, the ForInit or ForUpdate element,
        // and the commas add nothing.
        n.f0.accept(this, argu);
        n.f1.accept(this, argu);        
        return _ret;
        
}    
        // f0 -> "case"
        // f1 -> ConstantExpression()
        // | "default"
        // f2 -> ":"
    public Object visit(SwitchLabel n, Object argu) {
        
        Object _ret=null;
        
        // Type is case for choice 0 and default for choice 1; a case label also holds its constant
        // expression's element, while default has no children.
        Element e = xmlDoc.createElement("SwitchLabel");
        switch (n.f0.which) {
        	case 0:
        		e.setAttribute("Type","case");
        		break;
        	case 1:
        		e.setAttribute("Type","default");
        		break;
        }
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "switch"
        // f1 -> "("
        // f2 -> Expression()
        // f3 -> ")"
        // f4 -> "{"
        // f5 -> ( SwitchLabel() ( BlockStatement() )* )*
        // f6 -> "}"
    
    public Object visit(SwitchStatement n, Object argu) {
        
        Object _ret=null;
        
        // The selector Expression comes first, then the body flat: each SwitchLabel is followed by
        // the elements of its statements as siblings, not nested under the label. Statements
        // belong to the nearest SwitchLabel before them.
        Element e = xmlDoc.createElement("SwitchStatement");
        n.f2.accept(this, e);
        n.f5.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "synchronized"
        // f1 -> "("
        // f2 -> Expression()
        // f3 -> ")"
        // f4 -> Block()
    
    public Object visit(SynchronizedStatement n, Object argu) {
        
        Object _ret=null;
        
        // Children are the lock Expression followed by the Block.
        Element e = xmlDoc.createElement("SynchronizedStatement");
        n.f2.accept(this, e);
        n.f4.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "throw"
        // f1 -> Expression()
        // f2 -> ";"

    public Object visit(ThrowStatement n, Object argu) {
        
        Object _ret=null;
        
        // The thrown Expression is the single child.
        Element e = xmlDoc.createElement("ThrowStatement");
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "try"
        // f1 -> Block()
        // f2 -> ( "catch" "(" FormalParameter() ")" Block() )*
        // f3 -> [ "finally" Block() ]
    public Object visit(TryStatement n, Object argu) {
        
        Object _ret=null;
        
        // Children run try Block, then FormalParameter and Block for each catch in order, then the
        // finally Block. try {} catch (E e) {} finally {} gives Block, FormalParameter, Block,
        // Block, and hasFinally tells whether the last Block is a finally or a catch body.
        Element e = xmlDoc.createElement("TryStatement");
        if (n.f3.present())
        	e.setAttribute("hasFinally","True");
        else
        	e.setAttribute("hasFinally","False");
        n.f1.accept(this, e);
        n.f2.accept(this, e);
        n.f3.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> PrimitiveType()
        // | Name()
        // f1 -> ( "[" "]" )*

    public Object visit (Type n, Object argu) {
        
        Object _ret=null;
        
        // ArraySize counts the bracket pairs after the base type, so String[][] gives 2 with a
        // Name child and int gives 0 with a PrimitiveType child.
        Element e = xmlDoc.createElement("Type");
        if (n.f1.size() > 0) {
        	e.setAttribute("ArraySize", String.valueOf(n.f1.size()));
        }
        else {
        	e.setAttribute("ArraySize","0");
        }
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}        

        // f0 -> ";"
        // | ClassDeclaration()
        // | InterfaceDeclaration()

    public Object visit(TypeDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // A stray ; at top level produces an empty TypeDeclaration element; otherwise the class or
        // interface element is the single child.
        Element e = xmlDoc.createElement("TypeDeclaration");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    

        // choice 0 is a "+" or "-" sign followed by its operand
    
    public Object visit(UnaryExpression n, Object argu) {
        
        Object _ret=null;
        
        // For the signed form the UnaryOperator is appended before f0 is visited, so -x gives
        // UnaryOperator Minus followed by the operand's element. Other choices add no operator,
        // only their child.
        Element e = xmlDoc.createElement("UnaryExpression");
        switch (n.f0.which) {
        	case 0:
        		Element f = xmlDoc.createElement("UnaryOperator");
        		// Position 0 of the sequence is the sign choice: 0 gives Plus, 1 gives Minus,
        		// anything else leaves Type unset.
        		switch (((NodeChoice)((NodeSequence) n.f0.choice).elementAt(0)).which) {
        			case 0:
        				f.setAttribute("Type","Plus");
        				break;
        			case 1:
        				f.setAttribute("Type","Minus");
        				break;
        			default:
        		}
        		e.appendChild(f);
        		break;
        	default:
        }
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // choice 0 is a "~" or "!" operator followed by its operand
    
    public Object visit(UnaryExpressionNotPlusMinus n, Object argu) {
        
        Object _ret=null;
        
        // Same scheme as UnaryExpression for ~ and !: operator choice 0 gives BitwiseComplement
        // and 1 LogicalComplement, and the operator element precedes the operand. For !done the
        // children are UnaryOperator LogicalComplement and the operand's element.
        Element e = xmlDoc.createElement("UnaryExpressionNotPlusMinus");
        switch (n.f0.which) {
    	    case 0:
    	    	Element f = xmlDoc.createElement("UnaryOperator");
    	    	switch (((NodeChoice)((NodeSequence) n.f0.choice).elementAt(0)).which) {
    	    	    case 0:
    	    	    	f.setAttribute("Type","BitwiseComplement");
    	    	    	break;
    	    	    case 1:
    	    	    	f.setAttribute("Type","LogicalComplement");
    	    	    	break;
        			default:
    	    	}
    	    	e.appendChild(f);
    	    	break;
    	    default:
        }
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "class"
        // f1 -> <IDENTIFIER>
        // f2 -> [ "extends" Name() ]
        // f3 -> [ "implements" NameList() ]
        // f4 -> ClassBody()

    public Object visit(UnmodifiedClassDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Identifier is the class name. The superclass Name and the implemented interfaces' Names
        // become sibling Name elements with no marker of their own, so Extends True means the
        // first Name is the superclass; class A extends B implements C gives Extends True with
        // Names B and C, then ClassBody.
        Element e = xmlDoc.createElement("UnmodifiedClassDeclaration");
        e.setAttribute("Identifier",n.f1.tokenImage);
                if (n.f2.present())
                	e.setAttribute("Extends","True");
                else
                	e.setAttribute("Extends","False");
        n.f2.accept(this,e);        
        n.f3.accept(this,e);
        // ClassBody is always the last child.
        n.f4.accept(this,e);
        ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> "interface"
        // f1 -> <IDENTIFIER>
        // f2 -> [ "extends" NameList() ]
        // f3 -> "{"
        // f4 -> ( InterfaceMemberDeclaration() )*
        // f5 -> "}"

    public Object visit(UnmodifiedInterfaceDeclaration n, Object argu) {
        
        Object _ret=null;
        
        // Extended interfaces appear as Name children. The InterfaceBody wrapper is built only
        // when the member list is present, so an empty interface has no InterfaceBody child at
        // all.
        Element e = xmlDoc.createElement("UnmodifiedInterfaceDeclaration");
        e.setAttribute("Identifier",n.f1.tokenImage);
        n.f2.accept(this, e);        
       if (n.f4.present()) {
    	   Element e1 = xmlDoc.createElement("InterfaceBody");
           n.f4.accept(this,e1);
           e.appendChild(e1);
       }
       ((Element) argu).appendChild(e);
        return _ret;
        
}    
        // f0 -> VariableDeclaratorId()
        // f1 -> [ "=" VariableInitializer() ]

    public Object visit(VariableDeclarator n, Object argu) {
        
        Object _ret=null;
        
        // Children are VariableDeclaratorId and, when = is present, a VariableInitializer; the =
        // token adds nothing.
        Element e = xmlDoc.createElement("VariableDeclarator");
        n.f0.accept(this, e);
        n.f1.accept(this, e);
        ((Element) argu).appendChild(e);  
        return _ret;
        
}    
        // f0 -> <IDENTIFIER>
        // f1 -> ( "[" "]" )*

    public Object visit(VariableDeclaratorId n, Object argu) {   	
      
        // Brackets after the name, as in int a[][], give ArraySize 2; this is separate from the
        // Type element's own ArraySize, so int[] a[] records 1 on each.
        Object _ret = null;
        
        Element e = xmlDoc.createElement("VariableDeclaratorId");
        e.setAttribute("Identifier",n.f0.tokenImage);
        if (n.f1.size() > 0) {
        	e.setAttribute("ArraySize", String.valueOf(n.f1.size()));
        }
        else
        	e.setAttribute("ArraySize","0");
          
        ((Element) argu).appendChild(e);
              
        return _ret;
        
}    
        
        // f0 -> Expression()
        // | ArrayInitializer()

    public Object visit(VariableInitializer n, Object argu) {
        
        Object _ret=null;
        
        // Wraps either an Expression or an ArrayInitializer as the single child.
        Element e = xmlDoc.createElement("VariableInitializer");
        n.f0.accept(this, e);
        ((Element) argu).appendChild(e);
        
        return _ret;
        
}    
        // f0 -> "while"
        // f1 -> "("
        // f2 -> Expression()
        // f3 -> ")"
        // f4 -> Statement()

    public Object visit(WhileStatement n, Object argu) {
        
        Object _ret=null;
        
        // Children are the condition Expression, then the body statement's element.
        Element e = xmlDoc.createElement("WhileStatement");
        n.f2.accept(this, e);
        n.f4.accept(this, e);
        ((Element) argu).appendChild(e);
        return _ret;
      
}    
    
        // f0 -> "true"
        // | "false"

    public String visitAttr(BooleanLiteral n) {
        
        
        // Returns the literal as text chosen by index; an unexpected index yields an empty string.
        switch (n.f0.which) {
        	case 0:
        		return "true";
        		
        	case 1: 
        		return "false";
        	default:  
        		return "";
        }
    } 

    public String visitAttr(Name n) {
        
        // Joins the first identifier with each dot-identifier pair: for java.util.List this is
        // java plus .util plus .List.
        return n.f0.tokenImage + visitAttr(n.f1);
    }
    
    public String visitAttr(NodeList n) {

    	// Concatenates the text of each element; every element must be a NodeSequence of tokens or
    	// the cast fails.
    	String s = "";
    	for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
            s = s +  visitAttr( (NodeSequence) _enum.nextElement());
    	}
    	return s;

    }
 
    public String visitAttr(NodeListOptional n) {

    	String s = "";
    	// An absent list gives an empty string, so a one-part name keeps just its first
    	// identifier.
    	if ( n.present() ) {
    	for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
            s = s +  visitAttr( (NodeSequence) _enum.nextElement());
    	}
    	return s;
    }
    return "";
}    

    public String visitAttr(NodeOptional n) {
        // The present node must be a NodeSequence of tokens; an absent one gives an empty string.
        if ( n.present() )
            return visitAttr((NodeSequence) n.node);
        else
        	return "";
    }

    public String visitAttr(NodeSequence n) {

    	// Joins token images with no separator, so the dot and identifier tokens of one name part
    	// come out as .util. Every element must be a NodeToken, or the cast fails.
    	String s = "";
    	for ( Enumeration _enum = n.elements(); _enum.hasMoreElements(); ) {
            NodeToken node = (NodeToken) _enum.nextElement();
            s = s + node.tokenImage + "";
    	}
    	return s;

    }

    /**
     * Returns the token text of the literal itself.
     */
    public String visitAttr(NullLiteral n) {
        
    	return n.f0.tokenImage;
    }
    

  
}
