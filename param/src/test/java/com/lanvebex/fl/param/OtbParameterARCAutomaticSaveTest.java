/*
 * Checks that the automatic-save parameter is stored in an MQL expression. With no expression the
 * parameter reads as true. Deploying with a predicate that accepts no argument stores false.
 * Redeploying with one that accepts "Argument" overwrites the expression with "true". Deleting the
 * expression removes it.
 */
package com.lanvebex.fl.param;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.fl.param.util.MqlUtilExpression;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** The automatic-save parameter kept in an MQL expression: deployed, redeployed, read, removed. */
class OtbParameterARCAutomaticSaveTest {

    @Test
    void deployCreatesThenUpdatesTheExpression() throws Exception {
        Context ctx = new Context("admin_platform", "VPLMAdmin.Company Name.Default");
        OtbParameterARCAutomaticSave parameter = new OtbParameterARCAutomaticSave();
        // The expression must be absent before the test starts. The deletion at the end restores
        // that state for the next run.
        assertNull(MqlUtilExpression.getExpressionValue(ctx, "OtbParameterARCAutomaticSave"));
        assertTrue(parameter.getValue(ctx));

        // Both deploys are expected to return 0. The second one replaces the existing expression
        // rather than failing on it.
        assertEquals(0, parameter.deployParameter(ctx, argument -> false));
        assertFalse(parameter.getValue(ctx));
        assertEquals(0, parameter.deployParameter(ctx, argument -> "Argument".equals(argument)));
        assertEquals("true", MqlUtilExpression.getExpressionValue(ctx, "OtbParameterARCAutomaticSave"));

        MqlUtilExpression.deleteExpression(ctx, "OtbParameterARCAutomaticSave");
        assertFalse(MqlUtilExpression.isExpressionExist(ctx, "OtbParameterARCAutomaticSave"));
    }
}
