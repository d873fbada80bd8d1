/*
 * Supplies pi as a formula result: a call with no arguments returns one shared NumberEval, and any
 * argument makes the call return VALUE_INVALID.
 */
package org.apache.poi.hssf.record.formula.functions;

import org.apache.poi.hssf.record.formula.eval.ErrorEval;
import org.apache.poi.hssf.record.formula.eval.Eval;
import org.apache.poi.hssf.record.formula.eval.NumberEval;
import org.apache.poi.hssf.record.formula.eval.ValueEval;

/**
 * Pi ()<P>
 * Returns 3.14159265358979 (Pi) to 14 digits Precision<P>
 *
 */

public class Pi
	implements Function
{
/**
 * Built once from Java's double pi and handed to every call.
 */
private static final NumberEval PI_EVAL = new NumberEval(Math.PI);

	public Eval evaluate(Eval[] args, int srcRow, short srcCol)
	{
		ValueEval retval;
		
		switch( args.length )
		{
			case 0:
				retval = PI_EVAL;
				break;
			default:
				retval = ErrorEval.VALUE_INVALID;
				break;
		}
		return retval;
	}
}
