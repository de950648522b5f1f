package com.ibm.adapters.utils.pimovm;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.ibm.adapters.utils.pimovm.parser.RelationExpressionValidator;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compiles a map business object (a PIMO) into a Program of the library, together with every map
 * it delegates to. The program takes the map's name. The map's application specific info is
 * "type=simple" or "type=complex". Each attribute is one construct, named by an item of its
 * application specific info:
 * <pre>
 * Port          an input or output port; the attribute name starts with IPort or OPort
 * Declaration   a variable of the attribute's type, starting from its default value;
 *               "Declaration;final" makes it read-only
 * Action;type=compute;opCode=OP;target=REF;REF...           OP: + - * / move index substring append size
 * Action;type=delegate;target=MAPNAME;REF...                 calls the map, binding its ports to the REFs in order
 * Action;type=nativeStatic;class=CLASS;method=NAME;target=REF;REF...
 *                                                            target takes the return value, the REFs are the arguments
 * Action;type=scenario;Scenario=EXPR;TrueAction=ATTR;FalseAction=ATTR
 *                                                            runs the named action attribute that EXPR selects
 * </pre>
 * An attribute with no construct item is an action when it has a type key, a port when its name
 * starts with IPort or OPort, and a declaration otherwise. A REF names a variable or a port,
 * followed by a dotted attribute path ("IPort.Content.text"). Actions run in attribute order,
 * except those that a scenario names, which run only from that scenario.
 */
public class ProgramLoader {
  protected ProgramLibrary library;

  public ProgramLoader(BusinessObjectInterface map) throws PIMOCompilationException {
    CodeTable.init();
    library = new ProgramLibrary();
    compile(map);
  }

  public Program getProgram(String name) {
    return library.getProgram(name);
  }

  public ProgramLibrary getLibrary() {
    return library;
  }

  /**
   * Compiles one map; a map already in the library is not compiled again, so maps may delegate
   * to each other.
   */
  protected Program compile(BusinessObjectInterface map) throws PIMOCompilationException {
    String mapName = map.getName();
    JavaConnectorUtil.traceWrite(4, "Compiling PIMO: " + mapName);
    ASIProcessor mapAsi = new ASIProcessor(map.getAppText() == null ? "" : map.getAppText());
    mapAsi.process();
    Program program = new Program(mapName, !"complex".equals(mapAsi.getProperty(CodeTable.Type)));
    library.setProgram(mapName, program);

    ArrayList actionNames = new ArrayList();
    HashMap actionAsis = new HashMap();
    ArrayList branchNames = new ArrayList();
    int portCount = 0;
    program.iPortIndex = -1;
    for (int i = 0; i < map.getAttrCount(); i++) {
      String attrName = null;
      try {
        CxObjectAttr desc = map.getAttrDesc(i);
        attrName = desc.getName();
        ASIProcessor asi = new ASIProcessor(desc.getAppText() == null ? "" : desc.getAppText());
        asi.process();
        int construct = getConstruct(attrName, asi);
        if (construct == CodeTable.PortInt) {
          if (!Program.isIPort(attrName) && !Program.isOPort(attrName))
            throw new PIMOCompilationException("port name does not start with "
                + CodeTable.SimplePort[CodeTable.SimpleIPortInt] + " or " + CodeTable.SimplePort[CodeTable.SimpleOPortInt]);
          if (Program.isIPort(attrName) && program.iPortIndex < 0)
            program.iPortIndex = portCount;
          program.setPort(attrName, new Variable(desc, null, false));
          portCount++;
        } else if (construct == CodeTable.DeclarationInt) {
          Object value = desc.isObjectType() ? null : desc.getDefault();
          program.setVariable(attrName, new Variable(desc, value, asi.getItemIndex(CodeTable.Final) >= 0));
        } else {
          actionNames.add(attrName);
          actionAsis.put(attrName, asi);
          if (CodeTable.ActionType[CodeTable.ScenarioTypeInt].equals(asi.getProperty(CodeTable.Type))) {
            branchNames.add(asi.getProperty(CodeTable.TrueAction));
            branchNames.add(asi.getProperty(CodeTable.FalseAction));
          }
        }
      } catch (CxObjectNoSuchAttributeException e) {
        throw new PIMOCompilationException(e, false);
      } catch (PIMOCompilationException e) {
        e.append("PIMO " + mapName + ", attribute " + attrName + ": ", false);
        throw e;
      }
    }
    if (program.iPortIndex < 0)
      program.iPortIndex = 0;

    for (int i = 0; i < actionNames.size(); i++) {
      String attrName = (String) actionNames.get(i);
      if (branchNames.contains(attrName))
        continue;
      program.setByteCode(compileAction(program, attrName, actionAsis, new ArrayList()));
    }
    return program;
  }

  protected int getConstruct(String attrName, ASIProcessor asi) {
    for (int c = 0; c < CodeTable.PIMOConstructs.length; c++) {
      if (asi.getItemIndex(CodeTable.PIMOConstructs[c]) >= 0)
        return c;
    }
    if (asi.getProperty(CodeTable.Type) != null)
      return CodeTable.ActionInt;
    if (Program.isIPort(attrName) || Program.isOPort(attrName))
      return CodeTable.PortInt;
    return CodeTable.DeclarationInt;
  }

  /**
   * @param path the scenarios being compiled, to reject a scenario that names itself
   */
  protected ByteCodeInterface compileAction(Program program, String attrName, HashMap actionAsis, ArrayList path)
      throws PIMOCompilationException {
    ASIProcessor asi = (ASIProcessor) actionAsis.get(attrName);
    try {
      if (asi == null)
        throw new PIMOCompilationException("no action named \"" + attrName + "\"");
      String type = asi.getProperty(CodeTable.Type);
      String target = asi.getProperty(CodeTable.Target);
      ArrayList operands = asi.getRestOfItems();
      ArrayList args = new ArrayList();
      ByteCodeInterface byteCode;
      if (CodeTable.ActionType[CodeTable.ComputeTypeInt].equals(type)) {
        String opCode = asi.getProperty(CodeTable.OpCode);
        if (opCode == null || !CodeTable.exist(opCode))
          throw new PIMOCompilationException("unknown opCode \"" + opCode + "\"");
        byteCode = newByteCode(opCode);
        ArrayList refs = new ArrayList();
        refs.add(target);
        refs.addAll(operands);
        args.addAll(refs);
        for (int i = 0; i < refs.size(); i++)
          args.add(getVariable(program, (String) refs.get(i)));
      } else if (CodeTable.ActionType[CodeTable.DelegateTypeInt].equals(type)) {
        if (target == null)
          throw new PIMOCompilationException("delegate without target");
        Program callee = library.getProgram(target);
        if (callee == null) {
          JavaConnectorUtil.traceWrite(4, "Creating BusObj:" + target);
          callee = compile(JavaConnectorUtil.createBusinessObject(target));
        }
        for (int i = 0; i < operands.size(); i++)
          getVariable(program, (String) operands.get(i));
        if (callee.getPortNames().length != operands.size())
          throw new PIMOCompilationException("PIMO " + target + " has " + callee.getPortNames().length
              + " ports, " + operands.size() + " addresses are given");
        byteCode = newByteCode(CodeTable.DelegateOpCode);
        args.add(target);
        args.add(operands);
      } else if (CodeTable.ActionType[CodeTable.NativeStaticTypeInt].equals(type)) {
        return compileNativeStatic(program, asi, target, operands);
      } else if (CodeTable.ActionType[CodeTable.ScenarioTypeInt].equals(type)) {
        if (path.contains(attrName))
          throw new PIMOCompilationException("scenario \"" + attrName + "\" runs itself");
        path.add(attrName);
        String expr = asi.getProperty(CodeTable.ScenarioExpression);
        if (expr == null)
          throw new PIMOCompilationException("scenario without " + CodeTable.ScenarioExpression);
        byteCode = newByteCode(CodeTable.ScenarioOpCode);
        args.add(new RelationExpressionValidator(expr, program).getValidatedREExecutionTree());
        args.add(compileBranch(program, asi.getProperty(CodeTable.TrueAction), actionAsis, path));
        args.add(compileBranch(program, asi.getProperty(CodeTable.FalseAction), actionAsis, path));
        path.remove(attrName);
      } else {
        throw new PIMOCompilationException("unknown action type \"" + type + "\"");
      }
      if (args.size() != byteCode.getArgumentSize())
        throw new PIMOCompilationException(byteCode.getClass().getName() + " takes "
            + byteCode.getArgumentSize() + " arguments, " + args.size() + " are given");
      byteCode.setArgument(args);
      return byteCode;
    } catch (BusObjSpecNameNotFoundException e) {
      PIMOCompilationException ex = new PIMOCompilationException(e, false);
      ex.append("PIMO " + program.getName() + ", action " + attrName + ": map not found", false);
      throw ex;
    } catch (PIMOCompilationException e) {
      e.append("PIMO " + program.getName() + ", action " + attrName + ": ", false);
      throw e;
    }
  }

  protected ByteCodeInterface compileBranch(Program program, String attrName, HashMap actionAsis, ArrayList path)
      throws PIMOCompilationException {
    if (attrName == null)
      return newByteCode(CodeTable.DoNothingOpCode);
    return compileAction(program, attrName, actionAsis, path);
  }

  /**
   * The method is the public static one of the class with that name and as many parameters as
   * there are operands whose parameter types fit the operands' types.
   */
  protected ByteCodeInterface compileNativeStatic(Program program, ASIProcessor asi, String target, ArrayList operands)
      throws PIMOCompilationException {
    String className = asi.getProperty(CodeTable.ClassName);
    String methodName = asi.getProperty(CodeTable.MethodName);
    Class cls;
    try {
      cls = Class.forName(className);
    } catch (Exception e) {
      throw new PIMOCompilationException("class not found: " + className);
    }
    ArrayList list = new ArrayList();
    list.add(target);
    list.addAll(operands);
    int refCount = list.size();
    for (int i = 0; i < refCount; i++)
      list.add(getVariable(program, (String) list.get(i)));
    PIMOCompilationException last = null;
    Method[] methods = cls.getMethods();
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())
          || m.getParameterTypes().length != operands.size())
        continue;
      ByteCodeInterface byteCode = newByteCode(CodeTable.NativeStaticOpCode);
      ArrayList args = new ArrayList();
      args.add(m);
      args.add(list);
      try {
        byteCode.setArgument(args);
        return byteCode;
      } catch (PIMOCompilationException e) {
        last = e;
      }
    }
    if (last != null)
      throw last;
    throw new PIMOCompilationException("no static method " + className + "." + methodName + " with "
        + operands.size() + " parameters");
  }

  protected Variable getVariable(Program program, String reference) throws PIMOCompilationException {
    if (reference == null)
      throw new PIMOCompilationException("missing variable reference");
    String[] parts = Variable.getVariableReference(reference);
    Variable v = program.getVariable(parts[Variable.VariableName]);
    if (v == null)
      throw new PIMOCompilationException("undeclared variable \"" + parts[Variable.VariableName] + "\"");
    try {
      v.getDescByPathName(parts[Variable.VariableAttributePath]);
    } catch (PIMOException e) {
      throw new PIMOCompilationException(e, true);
    }
    return v;
  }

  protected ByteCodeInterface newByteCode(String key) throws PIMOCompilationException {
    String className = CodeTable.lookupOpCode(key);
    try {
      return (ByteCodeInterface) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new PIMOCompilationException("no byte code class for \"" + key + "\": " + className);
    }
  }
}
