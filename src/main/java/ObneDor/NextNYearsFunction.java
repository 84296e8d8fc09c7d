/*
 * Produces a DATETIME range of whole calendar years after the current one, each end formatted with
 * the context's date formatter.
 */
package ObneDor;

/**
 * The NEXT_N_YEARS [(NumberOfYears)] SQL Function.
 * <p>Computes the range of dates that cover the next years.
 */
class NextNYearsFunction extends AbstractFunction {
    
    public NextNYearsFunction( FunctionContext context ) {
        super( context );
    }
    
    @Override
    public String getName(){
        return "NEXT_N_YEARS";
    }

    @Override
    public Literal getStartValue(){
        DateTime date = new DateTime();
        // Start is January 1 of the year after the current one.
        date.addYears(1);
        return new Literal(ValueType.DATETIME, context.getDateFormatter().format(new DateTime( date.getYear(),1,1,0,0,0)));		
    }
    
    @Override
    public Literal getEndValue(){
        DateTime date = new DateTime();  
        // For count 2 in year Y the end is January 1 of Y+3, so the range spans years Y+1 and Y+2.
        date.addYears(1 + count);
        return new Literal(ValueType.DATETIME, context.getDateFormatter().format(new DateTime( date.getYear(),1,1,0,0,0)));
    }
    
} // NextNYearsFunction
