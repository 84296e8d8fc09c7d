package ObneDor;

/**
* 
* Loader that configures itself from a schema definition.
* @see		ConfiguredLoader
*/
public class ProjectLoader extends ConfiguredLoader implements SchemaConfigurer
{
	@Override
	public void load(ClientContext context) throws ConfigException
	{
		// Each load starts from a new, empty SchemaDefinition.
		SchemaDefinition schema = new SchemaDefinition();
		super.loadWithSchema(context, schema);
	}
}
