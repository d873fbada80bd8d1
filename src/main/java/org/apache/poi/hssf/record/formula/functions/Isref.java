/*
 * Implements a reference test for formulas. With exactly one argument it answers TRUE when that
 * argument is a single-cell or area reference and FALSE otherwise. Any other argument count yields
 * VALUE_INVALID.
 */
package org.apache.poi.hssf.record.formula.functions;

import org.apache.poi.hssf.record.formula.eval.AreaEval;
import org.apache.poi.hssf.record.formula.eval.BoolEval;
import org.apache.poi.hssf.record.formula.eval.ErrorEval;
import org.apache.poi.hssf.record.formula.eval.Eval;
import org.apache.poi.hssf.record.formula.eval.RefEval;
import org.apache.poi.hssf.record.formula.eval.ValueEval;

/**
 *  Returns TRUE if the argument is a reference
 */
public class Isref
	implements Function
{
	public Eval evaluate(Eval[] args, int srcCellRow, short srcCellCol)
	{
		Eval retval = BoolEval.FALSE;
		
		switch( args.length )
		{
			case 1:
			Eval arg = args[ 0 ];
			
				// The argument is tested as given and never dereferenced, so a reference to a
				// numeric cell still yields TRUE.
				if( ( arg instanceof RefEval )
					|| ( arg instanceof AreaEval ) )
				{
					retval = BoolEval.TRUE;
				}
				break;
			default:
				retval = ErrorEval.VALUE_INVALID;
				break;
		}
		return retval;
	}
}
