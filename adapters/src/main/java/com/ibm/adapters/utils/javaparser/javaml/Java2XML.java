package com.ibm.adapters.utils.javaparser.javaml;

import com.ibm.adapters.utils.javaparser.exception.JavaParserException;
import com.ibm.adapters.utils.javaparser.impl.LogAndTrace;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node;
import com.ibm.adapters.utils.javaparser.javaml.visitor.XMLGenerator;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Transform Java into JavaML.
 * 
 */
public class Java2XML
{
   /**
    * Take in a Java source file and write out the JavaML equivalent.
    * @param args args[0] is the Java source name, args[1] is the JavaML
    *             destination name or nothing for stdout
    * @exception JavaParserException any errors encountered
    */
   public static void main(String args[]) throws JavaParserException
   {
      java.io.PrintWriter writer = null;

      // Get input/output files arguments from command line
      if(args.length == 1)
      {
         // Autoflush covers only println, printf and format, so output written by the serializer
         // also needs the flush after serializing.
         writer = new java.io.PrintWriter(System.out, true);// true-> line flush
         LogAndTrace.traceMessage(5,60000,4,args[0]);

         // Instantiate an instance of JavaParser to read from the input file
         try
         {
            JavaParser parser = new JavaParser(new java.io.FileInputStream(args[0]));
         }
         catch (java.io.FileNotFoundException e)
         {
            throw new JavaParserException(LogAndTrace.getMessage(60001,6,args[0]));
         }
      }
      else if(args.length == 2)
      {
         try
         {
            // The destination is created or truncated before the source is opened, so a missing
            // source still leaves an empty destination file.
            writer = 
               new java.io.PrintWriter(new java.io.FileOutputStream(args[1]), true);
              
            //instantiate an instance of JavaParser to read from the input file
            JavaParser parser = new JavaParser(new java.io.FileInputStream(args[0]));
         } 
         catch (java.io.FileNotFoundException e)
         {
            throw new JavaParserException(LogAndTrace.getMessage(60001,6,writer == null ? args[1] : args[0]));
         } 
      }
      else
         throw new JavaParserException(LogAndTrace.getMessage(60002,6));

      // Parse it, then print it out
      try 
      {
         Node compUnit = null;

         // Parse the file
         compUnit = JavaParser.CompilationUnit();

         LogAndTrace.traceMessage(5,60002,5,args[0]);

         XMLGenerator xmlGen = new XMLGenerator();

         // Invoke the generator on the tree
         compUnit.accept(xmlGen, null);

         // Dump out the tree
         try
         {
            // First create the format, then the serializer
            OutputFormat outputFormat = new OutputFormat();
            outputFormat.setIndenting(true);
            outputFormat.setIndent(2);
            outputFormat.setLineWidth(10000); // make it large so start and end tags don't wrap
            XMLSerializer serializer = new XMLSerializer(writer, outputFormat);

            // Serialize the Document
            serializer.serialize(xmlGen.getXmlDoc());
         }
         catch (Exception e)
         {
            throw new JavaParserException(LogAndTrace.getMessage(60004,6, args[0], e.toString()));
         }
         // Pushes out the serializer's output, which autoflush does not cover.
         writer.flush();
      }
      catch (ParseException e)
      {
         // Parse errors carry the source name so the failing file is identified.
         throw new JavaParserException(LogAndTrace.getMessage(60005,6,args[0], e.toString()));
      }
   }

   /**
    * Run the garbage collector and trace the total and free memory
    */
    public void memoryStats()
    {
        Runtime r = Runtime.getRuntime();
	   // Collect first so the free memory figure excludes unreachable objects; gc is only a
	   // request to the JVM.
	   r.gc();

	   LogAndTrace.traceMessage(5,60006,5,Long.toString(r.totalMemory()));

	   LogAndTrace.traceMessage(5,60007,5,Long.toString(r.freeMemory()));
    }

    /**
    * Validate the document by serializing it and re-parsing it with a
    * validating parser.
    */

   static void validate(Document doc) throws JavaParserException
   {
      DOMParser parser = new DOMParser();

      try
      {
         parser.setFeature("http://xml.org/sax/features/validation",true);
         // With dynamic validation, a document that declares no grammar is accepted without
         // validation errors.
         parser.setFeature("http://apache.org/xml/features/validation/dynamic",true);
         parser.setFeature("http://apache.org/xml/features/validation/warn-on-duplicate-attdef",true);
         parser.setFeature("http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",true);
      }
      catch(org.xml.sax.SAXException e)
      {
         throw new JavaParserException(LogAndTrace.getMessage(60008,6));
      }

      parser.setErrorHandler(new SimpleErrorHandler());

      try
      {
         // The DOM is written out as text and parsed again because the parser validates only while
         // it parses.
         java.io.StringWriter strWriter = new java.io.StringWriter();

         // First create the format, then the serializer
         try
         {
            // Default format without indenting, since only the parser reads this text.
            OutputFormat outputFormat = new OutputFormat();
            XMLSerializer serializer = new XMLSerializer(strWriter,outputFormat);
            serializer.serialize(doc);
         }
         catch (Exception e)
         {
            throw new JavaParserException(LogAndTrace.getMessage(60004,6, e.toString()));
         }

         parser.parse(new org.xml.sax.InputSource(new java.io.StringReader(strWriter.toString())));
      }
      catch(org.xml.sax.SAXException e)
      {
         throw new JavaParserException(LogAndTrace.getMessage(60005,6,e.toString()));
      }
      catch(java.io.IOException e)
      {
         throw new JavaParserException(LogAndTrace.getMessage(60009,6,e.toString()));
      }
   }
}
