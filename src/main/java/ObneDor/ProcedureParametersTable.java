/*
 * Builds a metadata result listing stored-procedure parameters for each catalog of the connection,
 * in columns like the SQL information schema PARAMETERS view. For each catalog it takes either the
 * single requested procedureName or every procedure name from that catalog's metadata, fetches
 * each procedure's parameters and turns each parameter into a row. A failure while reading names
 * or parameters is logged when a logger is present and leaves that list empty, so the remaining
 * procedures and catalogs are still read.
 */
package ObneDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// --------------------------------------------------------------------------

/*
 * Procedure parameters table.
 * 
 * 
 */
// --------------------------------------------------------------------------
final class ProcedureParametersTable extends MetadataTable
{
    // ----------------------------------------------------------------------
    /**
     * Public Constructor.
     * 
     * @param connection
     * @param criteria
     */
    // ----------------------------------------------------------------------
    public ProcedureParametersTable(DriverConnection connection, 
    		                        Criterion[] criteria)
    {
        super(connection, criteria);
    }

    // ----------------------------------------------------------------------
    /**
     * Builds the inferred table.
     * 
     * @return the inferred Table,
     */
    // ----------------------------------------------------------------------
    @Override
    public QueryResult build() throws Exception
    {

        // Rows from all catalogs go into one list, returned as a ListResult with the inherited
        // tableName and columns.
        List rows = new ArrayList();
        for (Catalog cat : getConnection().catalogs) 
        {
            ArrayList procedures = new ArrayList();
            // A non-null procedureName is looked up in every catalog instead of listing that
            // catalog's procedures.
            if ( procedureName != null )
            {
                // single request: requesting one routine name
                procedures.add(procedureName);
            }
            else 
            {
            	// get all routine names.
            	ProcedureInfo[] proms  = new ProcedureInfo[0];
            	// proms starts as an empty array, so a failed lookup just leaves the loop below
            	// with nothing to add.
            	try
            	{
                    proms = cat.metadata.getProcedures(null, null);
            	}
            	catch( Exception e )
            	{
            		if( logger != null )
            			logger.log( 0, logContext, StringUtils.getErrorMessage(e) );
            	}
                for (ProcedureInfo prom : proms)
                    procedures.add(prom.getName());
            }
            
            Iterator iterator = procedures.iterator();

            // add procedure parameters.
            while( iterator.hasNext() ) 
            {
                String procedure = (String)iterator.next();
                // Same empty-array default as for the procedure names: a failed parameter lookup
                // adds no rows for that procedure.
                ProcedureParameter parms[] = new ProcedureParameter[0];
                try
                {
                    parms = cat.metadata.getProcedureParameters( null, null, procedure );
                }
            	catch( Exception e )
            	{
            		if( logger != null )
            			logger.log( 0, logContext, StringUtils.getErrorMessage(e) );
            	}
              
            	for (ProcedureParameter parm : parms) 
                    rows.add(buildRow(cat, parm));
            }
        }
        
        return new ListResult( tableName, rows, columns );
    }

    private RequestParams buildRow(Catalog cat, ProcedureParameter parm) throws CodedException {
    	
    	RequestParams row = Rows.create();

        // SPECIFIC_CATALOG is always def, and the catalog name goes into SPECIFIC_SCHEMA.
        row.set("SPECIFIC_CATALOG", "def");
        row.set("SPECIFIC_SCHEMA", cat.name);
        row.set("SPECIFIC_NAME", parm.getProcedureName());
        row.set("ORDINAL_POSITION", parm.getOrdinal() + "");
        // parameter modes: 1 = in, 4 = out, 2 = in/out
        if( 1 == parm.getMode() )
            row.set("PARAMETER_MODE", "IN");
        else if(4 == parm.getMode())
            row.set("PARAMETER_MODE", "OUT");
        else if(2 == parm.getMode())
            row.set("PARAMETER_MODE", "INOUT");
        // A mode other than 1, 2 or 4 leaves PARAMETER_MODE unset for this row.
        row.set("PARAMETER_NAME", parm.getName());

        row.set( "DATA_TYPE", parm.getDataTypeName() );
        // VARCHAR parameters get character lengths, with the octet length at three bytes per
        // character (length 10 gives 30); every other type gets precision and scale instead.
        if( parm.getSqlType() == Types.VARCHAR ) {
            row.set("CHARACTER_MAXIMUM_LENGTH", parm.getLength()+"");
            row.set("CHARACTER_OCTET_LENGTH", parm.getLength()*3+"");
            // character set: utf8.
            row.set("CHARACTER_SET_NAME", "utf8");
            row.set("COLLATION_NAME", "utf8");
        } else {
            row.set("NUMERIC_PRECISION", parm.getPrecision() + "");
            row.set("NUMERIC_SCALE", parm.getScale() + "");
        }
    
        row.set( "DTD_IDENTIFIER", SqlTypes.getTypeDefinition( parm.getSqlType(), parm.getLength(), Boolean.valueOf(true) ) );
        row.set("ROUTINE_TYPE", "PROCEDURE");

        return row;
    }
}
