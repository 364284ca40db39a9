package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;

/**
 * If a switch statement does not include a "default" clause you need to be able
 * to argue that all possible cases are accounted for. For example if your switch
 * statement is switching on an enumerated type and it includes a case for each
 * enumerated value this would be considered fully enumerated.
 * <p/>
 * This analyzer reports any switch statement without a default case.
 */
public class SwitchWithoutDefault extends FixProvider {
    /**
     * The enum exemption holds only when there is no default label and the number of case labels
     * equals the number of constants the switch type declares.
     */
    public boolean visit(SwitchStatement node) {
        List statements = node.statements();
        boolean foundDefault = false;
        int numberOfStatements = 0;

        // Only SwitchCase entries are counted; the statements between labels are skipped. The loop
        // stops at the first default, so the count is only complete when none is found.
        for (Iterator iter = statements.iterator(); iter.hasNext();) {
            Statement statement = (Statement) iter.next();
            if (statement.getNodeType() != ASTNode.SWITCH_CASE) {
                continue;
            }
            numberOfStatements++;
            SwitchCase caseStatement = (SwitchCase) statement;
            if (caseStatement.isDefault()) {
                foundDefault = true;
                break;
            }
		}
		if (!foundDefault) {
            Expression expr = node.getExpression();
            ITypeBinding exrType = expr.resolveTypeBinding();
            IVariableBinding[] fields = exrType.getDeclaredFields();
            int fieldCount = 0;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].isEnumConstant()) {
                    fieldCount++;
                }
            }
            // A non-enum switch without default is always reported. For an enum with 3 constants,
            // 3 case labels are silent and 2 are reported.
            if (!exrType.isEnum() || numberOfStatements != fieldCount) {
			    generateWarning(node);
            }
		}
		return super.visit(node);
	}

    public String getId() {
        return MaturityGroup.SWITCH_WITHOUT_DEFAULT;
    }
}
