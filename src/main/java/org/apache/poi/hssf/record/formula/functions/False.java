package org.apache.poi.hssf.record.formula.functions;

import org.apache.poi.hssf.record.formula.eval.BoolEval;
import org.apache.poi.hssf.record.formula.eval.ErrorEval;
import org.apache.poi.hssf.record.formula.eval.Eval;
import org.apache.poi.hssf.record.formula.eval.ValueEval;

/**
 * Implementation for Excel function FALSE()<P>
 * Returns BoolEval.FALSE when called without arguments, otherwise VALUE_INVALID.
 *
 */

public class False
	implements Function
{

	public Eval evaluate(Eval[] args, int srcRow, short srcCol)
	{
		ValueEval retval;
		
		switch( args.length )
		{
			case 0:
				retval = BoolEval.FALSE;
				break;
			default:
				retval = ErrorEval.VALUE_INVALID;
				break;
		}
		return retval;
	}
}
