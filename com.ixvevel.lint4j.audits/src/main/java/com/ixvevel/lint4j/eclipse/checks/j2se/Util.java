package com.ixvevel.lint4j.eclipse.checks.j2se;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Utilities for the J2SE Audit Group.
 */
public class Util
{

    public static final String JAVA_LANG_STRING = "java.lang.String";
    public static final String JAVA_LANG_SYSTEM = "java.lang.System";
    public static final String JAVA_LANG_RUNTIME = "java.lang.Runtime";
    public static final String JAVA_LANG_OBJECT = "java.lang.Object";
    public static final String JAVA_LANG_STRINGBUFFER_NAME = "java.lang.StringBuffer";
    public static final String JAVA_IO_SERIALIZABLE = "java.io.Serializable";
    public static final String JAVA_IO_EXTERNALIZABLE = "java.io.Externalizable";
    public static final String JAVA_IO_OBJECTOUTPUTSTREAM = "java.io.ObjectOutputStream";
    public static final String JAVA_IO_OBJECTINPUTSTREAM = "java.io.ObjectInputStream";
    public static final String TO_STRING_METHOD = "toString";
    public static final String FINALIZE_METHOD = "finalize";
    public static final String EQUALS_METHOD = "equals";
    public static final String OBJECTOUTPUTSTREAM_WRITEOBJECT_METHOD = "writeObject";
    public static final String OBJECTINPUTSTREAM_READOBJECT_METHOD = "readObject";
    public static final String READRESOLVE_METHOD = "readResolve";
    public static final String WRITEREPLACE_METHOD = "writeReplace";
    public static final String SERIAL_VERSION_UID = "serialVersionUID";
    public static final String SERIAL_PERSISTENT_FIELDS = "serialPersistentFields";

    /**
     * Keys are qualified wrapper names and values are primitive keywords. Void maps to void. The
     * map is filled once at class load, and this class only reads it afterwards.
     */
    static final Map primitiveWrapperTypes = new HashMap();
    static
    {
        primitiveWrapperTypes.put("java.lang.Void", "void");
        primitiveWrapperTypes.put("java.lang.Byte", "byte");
        primitiveWrapperTypes.put("java.lang.Boolean", "boolean");
        primitiveWrapperTypes.put("java.lang.Character", "char");
        primitiveWrapperTypes.put("java.lang.Short", "short");
        primitiveWrapperTypes.put("java.lang.Integer", "int");
        primitiveWrapperTypes.put("java.lang.Long", "long");
        primitiveWrapperTypes.put("java.lang.Float", "float");
        primitiveWrapperTypes.put("java.lang.Double", "double");
    }

    /**
     * True for {} and for ;. A block holding only an empty statement, { ; }, is false, and so is
     * null.
     */
    public static boolean isEmptyStatementOrBlock(Statement statement)
    {
        if (statement != null)
        {

            // Block flagged if there are no statements inside the block
            if (statement.getNodeType() == ASTNode.BLOCK)
            {
                Block block = (Block) statement;
                if (block.statements().size() == 0)
                {
                    return true;
                }
            }
            else if (statement.getNodeType() == ASTNode.EMPTY_STATEMENT)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the primitive type name for the given wrapped type.
     * 
     * @param wrappername
     *            the name of the wrapper
     * @return the primitive type name that this maps to, or <code>null</code>
     *         if there is no primitive mapping. e.g. the primitive for
     *         java.lang.Boolean is boolean
     */
    public static String wrapperToPrimitiveName(String wrappername)
    {
        return (String) primitiveWrapperTypes.get(wrappername);
    }

    /**
     * Tests if this method invocation is a call to Object.TO_STRING_METHOD It
     * takes no arguments.
     * 
     * @param node
     * @return true if this is a TO_STRING_METHOD invocation on the object
     */
    public static boolean isObjectsToStringMethod(MethodInvocation node)
    {
        // Matches by name and argument count only, with no binding check, so any no-argument
        // toString() qualifies.
        if (TO_STRING_METHOD.equals(node.getName().toString())
                && node.arguments().size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Tests if this method invocation is a call to Object.FINALIZE_METHOD It
     * takes no arguments.
     * 
     * @param node
     * @return true if this is a FINALIZE_METHOD invocation on the object
     */
    public static boolean isObjectsFinalizeMethod(MethodInvocation node)
    {
        // Matches by name and argument count only, like isObjectsToStringMethod.
        if (FINALIZE_METHOD.equals(node.getName().toString())
                && node.arguments().size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Tests if the given qualified type name corresponds to a Java primitive
     * wrapper.
     * 
     * @param s
     *            the qualified type name to test
     * @return boolean true if it's a primitive wrapper, otherwise false.
     */
    public static boolean isPrimitiveTypeWrapper(String s)
    {
        if (primitiveWrapperTypes.get(s) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the expression corresponds to a String type
     * 
     * @param expr
     */
    public static boolean isStringType(Expression expr)
    {
        if (expr != null)
        {
            ITypeBinding expressionType = expr.resolveTypeBinding();
            if (expressionType != null)
            {
                return JAVA_LANG_STRING.equals(expressionType
                        .getQualifiedName());
            }
        }
        return false;
    }

    /**
     * Returns true if the expression corresponds to an array type
     * 
     * @param expr
     */
    public static boolean isArrayType(Expression expr)
    {
        if (expr != null)
        {
            // Literals and instanceof never yield arrays, so these cases answer without resolving
            // a binding.
            switch (expr.getNodeType())
            {
            case ASTNode.BOOLEAN_LITERAL:
            case ASTNode.CHARACTER_LITERAL:
            case ASTNode.NULL_LITERAL:
            case ASTNode.NUMBER_LITERAL:
            case ASTNode.STRING_LITERAL:
            case ASTNode.TYPE_LITERAL:
            case ASTNode.INSTANCEOF_EXPRESSION:
                return false; // never an array
            default:
                // an unresolved type is not known to be an array
                ITypeBinding type = expr.resolveTypeBinding();
                return type != null && type.isArray();
            }
        }
        return false;
    }

    /**
     * Returns true if the given class <code>type</code> is an implementation
     * of the interface type <code>convertTo</code>.
     * 
     * @param type
     *            the class that may be a concrete implementation
     * @param convertTo
     *            the desired interface that the class may implement
     * @return true if it is an implementation, false if not.
     */
    public static boolean isImplementationOf(ITypeBinding type,
            ITypeBinding convertTo)
    {
        // Walks the superclass chain, testing each class and then recursing into its direct
        // interfaces. The walk stops before java.lang.Object, so a convertTo of Object always
        // gives false. A null type also gives false.
        ITypeBinding current = type;

        while (true)
        {
            if (current != null
                    && !JAVA_LANG_OBJECT.equals(current.getQualifiedName()))
            {
                if (current.isEqualTo(convertTo))
                {
                    return true;
                }
                else
                {
                    ITypeBinding[] intfs = current.getInterfaces();
                    for (int i = 0; i < intfs.length; i++)
                    {
                        ITypeBinding binding = intfs[i];
                        if (isImplementationOf(binding, convertTo))
                        {
                            return true;
                        }
                    }
                }
                current = current.getSuperclass();
            }
            else
            {
                break;
            }
        }
        return false;
    }

    /**
     * Returns true if the given class <code>type</code> is a subclass of the
     * class <code>superClass</code>.
     * 
     * @param type
     *            the class that may be a a subclass
     * @param superClass
     *            the class that may be the superclass
     * @return true if it is a subclass etc, else false
     */
    public static boolean isSubclassOf(ITypeBinding type,
            ITypeBinding superClass)
    {
        // A type counts as its own subclass, so isSubclassOf(T, T) is true. Only superclasses are
        // followed, so an interface superClass matches only itself.
        ITypeBinding binding = type;
        while (binding != null)
        {
            if (binding.isEqualTo(superClass))
            {
                return true;
            }
            binding = binding.getSuperclass();
        }
        return false;
    }

    /**
     * Returns true if the type the given name refers to is a subtype of
     * java.lang.RuntimeException
     * 
     * @param name
     *            the type name to check
     * @return true if it is a subtype, else false.
     */
    public static boolean extendsRuntimeException(Name name)
    {
        // RuntimeException itself counts. A name that resolves to null leaves the loop at once and
        // gives false.
        ITypeBinding exceptionType = (ITypeBinding) name.resolveBinding();
        ITypeBinding runtimeExceptionType = name.getAST().resolveWellKnownType(
                "java.lang.RuntimeException");

        ITypeBinding current = exceptionType;
        while (current != null)
        {
            if (current.isEqualTo(runtimeExceptionType))
            {
                return true;
            }
            current = current.getSuperclass();
        }
        return false;

    }

    /**
     * Tests if this method invocation is a call to Object.equals(Object)
     * 
     * @param node
     * @return true if this is a equals(Object) invocation on the object
     */
    public static boolean isObjectsEqualsMethod(MethodInvocation node)
    {
        if (EQUALS_METHOD.equals(node.getName().toString())
                && node.arguments().size() == 1)
        {
            // Name and arity pick the candidate. The resolved parameter must then be exactly
            // java.lang.Object, so an equals(String) overload gives false, as does a call that
            // cannot be resolved.
            IMethodBinding method = node.resolveMethodBinding();
            if (method == null)
            {
                return false;
            }
            ITypeBinding firstArgumentType = method.getParameterTypes()[0];

            boolean isObject = firstArgumentType.getQualifiedName().equals(
                    Util.JAVA_LANG_OBJECT);
            return isObject;
        }
        return false;
    }

    /**
     * True only for literals and field accesses. A missing initializer, a plain name, a method
     * call or a creation gives false.
     */
    public static boolean hasNoSideEffects(VariableDeclarationFragment fragment)
    {
        Expression initializer = fragment.getInitializer();
        if (initializer != null)
        {
            int nodeType = initializer.getNodeType();
            switch (nodeType)
            {
            // These conditions mean that the code does not have side effects
            // during its initialization
            case ASTNode.BOOLEAN_LITERAL:
            case ASTNode.CHARACTER_LITERAL:
            case ASTNode.FIELD_ACCESS:
            case ASTNode.NULL_LITERAL:
            case ASTNode.NUMBER_LITERAL:
            case ASTNode.STRING_LITERAL:
            case ASTNode.TYPE_LITERAL:
                return true;
            default:
                break;
            }

        }
        return false;
    }

    /**
     * Returns the first declared constructor with no parameters, or null if the binding declares
     * none.
     */
    public static IMethodBinding getDefaultConstructor(ITypeBinding b)
    {
        IMethodBinding[] methods = b.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
        {
            IMethodBinding method = methods[i];
            if (method.isConstructor())
            {
                if (method.getParameterTypes().length == 0)
                {
                    return method;
                }
            }
        }
        return null;
    }

    public static boolean isSerializable(ITypeBinding binding,
            ITypeBinding serializableType)
    {
        // An array is judged by its element type. Primitives and arrays of primitives always count
        // as serializable.
        if (binding.isArray())
        {
            binding = binding.getElementType();
        }

        if (!binding.isPrimitive())
        {
            return isImplementationOf(binding, serializableType);
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns the child of the nearest ancestor of the given type, not that ancestor itself, or
     * null if there is none. node itself is returned when its own parent matches.
     */
    public static ASTNode getParentContainer(int nodeType, ASTNode node)
    {
        ASTNode current = node;
        while (current.getParent() != null)
        {
            if (current.getParent().getNodeType() == nodeType)
            {
                return current;
            }
            current = current.getParent();
        }
        return null;
    }

    public static boolean isStringConcat(InfixExpression node)
    {

        // See what the type of the left and right operand are
        // If they are a string.
        if (node.getOperator() == InfixExpression.Operator.PLUS)
        {
            // At least one operand must be a string
            Expression leftExpr = node.getLeftOperand();
            Expression rightExpr = node.getRightOperand();

            // A String on either side makes + a concatenation: "a" + 1 is true, int + int is
            // false. Only the left and right operands are read, and extended operands are ignored.
            // An operand whose type cannot be resolved does not count as a String.
            if (!(isStringType(leftExpr) || isStringType(rightExpr)))
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

}
