/*
 * Parses a path of the form base@catalog/subPath, falling back to the given defaults when the
 * catalog or subPath is missing, and builds normalized qualifiedName and qualifiedPath strings.
 * Equality and hashing use only qualifiedName, ignoring case, so two names with different subPaths
 * compare equal, and a plain String can equal this object.
 */
package ObneDor;

class QualifiedTableName {
	  String qualifiedName = "";
	  String qualifiedPath = "";
	  String baseName = "";
	  String catalog = "";
	  String subPath = "";
	  QualifiedTableName(String path) {
	    parse(path, "", "");
	  }
	  QualifiedTableName(String path, String defaultCatalog) {
	    parse(path, defaultCatalog, "");
	  }
	  
	  
	  QualifiedTableName(String path, String defaultCatalog, String defaultSubPath) {
		    parse(path, defaultCatalog, defaultSubPath);
		  }
	  
	  public void clear() {
		  subPath = "";
	      catalog = "";
	      baseName = "";
	      qualifiedPath = "";
	      qualifiedName = "";
	  }
	  public void parse(String path, String defaultCatalog, String defaultSubPath) {
	      clear();
          
	      // The path is split at the first slash, so any later slashes stay in subPath.
	      int sepIndex = path.indexOf("/");
          if (sepIndex >= 0) {
		    	  subPath = path.substring(sepIndex + 1);
		    	  baseName = path.substring(0, sepIndex);
		    	  
          } else {
             subPath = defaultSubPath;
             baseName = path;
          }
	      // For Orders@Sales/Items this gives baseName Orders, catalog Sales, qualifiedName
	      // Orders@Sales and qualifiedPath Orders@Sales/Items.
	      sepIndex = baseName.indexOf("@");
	      if (sepIndex >= 0) {
	    	  catalog = baseName.substring(sepIndex + 1);
	    	  baseName = baseName.substring(0, sepIndex);
	    	  
	      } else {
	         catalog = defaultCatalog;
	      }
	      
	      // We will support
	      // '', '@Catalog', 'Table'
	      if (baseName.length() == 0)
	    	  qualifiedName = catalog;
	      else if (catalog.length() == 0) 
	    	  qualifiedName = baseName;
	      else
	    	  qualifiedName = baseName + "@" + catalog;
	      
	      // An empty subPath adds no trailing slash.
	      if (subPath.length() == 0)
	    	  qualifiedPath = qualifiedName;
	      else
	    	  qualifiedPath = qualifiedName + "/" + subPath;
	  }

	  @Override
	  public boolean equals(Object o) {
	    if (o instanceof QualifiedTableName) {
	      return qualifiedName.equalsIgnoreCase(((QualifiedTableName)o).qualifiedName);
	    } else if (o instanceof String) {
	      return qualifiedName.equalsIgnoreCase((String)o);
	    }
	    return false;
	  }
	  @Override
	  public int hashCode() {
	    // The name is lowercased with Locale.ROOT, so names that differ only in case hash alike
	    // whatever the default locale is.
	    return qualifiedName.toLowerCase(java.util.Locale.ROOT).hashCode();
	  }
}
