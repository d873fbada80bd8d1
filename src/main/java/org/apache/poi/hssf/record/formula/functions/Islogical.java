package org.apache.poi.hssf.record.formula.functions;

import org.apache.poi.hssf.record.formula.eval.BoolEval;
import org.apache.poi.hssf.record.formula.eval.ErrorEval;
import org.apache.poi.hssf.record.formula.eval.Eval;
import org.apache.poi.hssf.record.formula.eval.RefEval;
import org.apache.poi.hssf.record.formula.eval.ValueEval;

/**
 *  Returns TRUE if the argument is a logical
 */
public class Islogical
	extends LogicalFunction
{
	public Eval evaluate(Eval[] args, int srcCellRow, short srcCellCol)
	{
		Eval retval = BoolEval.FALSE;
		
		switch( args.length )
		{
			case 1:
			Eval arg = args[ 0 ];
			
				if( arg instanceof BoolEval )
				{
					retval = BoolEval.TRUE;
				}
				else if( arg instanceof RefEval )
				{
				arg = xlateRefEval( (RefEval) arg );
				
					if( arg instanceof BoolEval )
					{
						retval = BoolEval.TRUE;
					}
				}
				break;
			default:
				retval = ErrorEval.VALUE_INVALID;
				break;
		}
		return retval;
	}

	/**
	 *  Function evaluate is only stubbed out and always throws.
	 *
	 *@param  eval  the evaluation to test
	 */
	protected boolean evaluate(ValueEval eval)
	{
		throw new AbstractMethodError();
	}
}
