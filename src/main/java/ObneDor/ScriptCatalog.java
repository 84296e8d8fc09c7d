/*
 * Holds a fixed, in-memory catalog of XML script texts grouped by product and hands out catalogs
 * that each answer for one product. A static initializer fills a shared table that maps each
 * upper-cased product key to that product's own table, which maps upper-cased script file names to
 * script bodies. Three products are registered, with four, twelve and sixteen scripts. forProduct,
 * or getMicrosoftProject which delegates to it, upper-cases the requested key and returns a new
 * catalog pointing at that product's shared table, or at an empty table when the key is unknown.
 * getScript, hasScript and getScriptNames then read only that table, and lookups ignore case.
 */
package ObneDor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The constructor is private, so instances come only from forProduct, and each instance answers
 * lookups against exactly one product's script table.
 */
public class ScriptCatalog 
{	
  /**
   * Shared by every instance and filled once in the static block. Keys are upper-case product
   * names, and each value maps upper-case script file names such as SYS_TABLES.RSD to the full XML
   * text of that script. Lookup code upper-cases its argument, so a key stored here with any
   * lower-case letter could never be found.
   */
  private static Hashtable<String,Hashtable<String,String>> products = new Hashtable<String,Hashtable<String,String>>();
  /**
   * The table this instance answers from. The instance initializer below sets it to a fresh empty
   * table before the constructor runs. forProduct then replaces it with the shared product table
   * when the product is known, so getScript and getScriptNames never see null here.
   */
  private Hashtable<String,String> scripts;
  {
    // An unknown product's catalog keeps this empty table, so its lookups return null and
    // getScriptNames returns an empty array instead of failing.
    scripts = new Hashtable<String,String>();
  }
	
  /**
   * Runs once when the class is initialized, before any static method or constructor can use
   * products, so every caller sees all three product tables fully built. Each product is filled
   * inside its own brace block, which lets the local map and name variables be declared again
   * without clashing.
   */
  static
  {
    // Table for the first product. Registering it before filling it is harmless, because put
    // stores the reference and the entries added afterwards are visible through it.
    Hashtable<String,String> ms = new Hashtable<String,String>();
    // toUpperCase turns the key into all capitals so that it equals the upper-cased argument that
    // forProduct and hasProduct look up; getMicrosoftProject depends on this match.
    products.put("MicrosoftProject".toUpperCase(),ms);
    {
    	// Reused as the key for each put in this block. Every put must follow an assignment of a
    	// new name, because Hashtable.put with a repeated key silently replaces the script stored
    	// earlier.
    	String name = null;
      	name = "SYS_ACTIVATELICENSE.RSB";
        // Hidden license script: its info block declares ProductKey and FileLocation as required
        // inputs, and its body pushes the coreInstallLicense op. The same text is copied verbatim
        // into both other product tables, so a change here must be repeated there to keep the
        // products alike.
        ms.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	  "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" + 
        	    "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" + 
        	    "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
        	  "  </rsb:info>" + 
        	  "  <rsb:push op=\"coreInstallLicense\"/>" + 
        	"</rsb:script>");

        // Hidden script whose CacheType input lists its allowed values in the values attribute
        // (All, Tables, Views, TableColumns, Procedures, ProcedureParameters) and whose optional
        // Name input names the table or procedure. The body pushes coreClearMetadataCache.
        name = "SYS_CLEARMETADATACACHE.RSB";
        ms.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" + 
            "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreClearMetadataCache\"/>" + 
        "</rsb:script>");

        // Declares three required inputs, Name, Email and FileLocation, and pushes the same
        // coreInstallLicense op as the activation script; the two scripts differ only in the
        // inputs they declare.
        name = "SYS_INSTALLTRIALLICENSE.RSB";
        ms.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" + 
            "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" + 
            "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreInstallLicense\"/>" + 
        "</rsb:script>");
        
        // Info-only script with no call or push in its body. It declares a single internal
        // NextPageToken column of string type with column size 255, tagged with an api_call
        // extension. This is the last of the four entries for the first product.
        name = "SYS_EXTENSIONCOLUMNS.RSD";
        ms.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" + 
            "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" + 
          "  </rsb:info>" +
        "</rsb:script>");
    }
    {
        // Second product table; the enclosing brace block keeps this dsi local separate from the
        // one declared for the third product.
        Hashtable<String,String> dsi = new Hashtable<String,String>();
        // The key is already written in capitals, so it matches the upper-cased lookup in
        // forProduct and hasProduct without a toUpperCase call here.
        products.put("ODATAV1", dsi);
        
      	String name = null;

        // Connection test script. The set of _input.prefix to odata is placed before the call that
        // takes in=_input, so the prefix is part of the input handed to the test-connection op.
        name = "SYS_CONNECT.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
      		  "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">" + 
            "  </rsb:info>" + 
      	  "    <rsb:set attr=\"_input.prefix\" value=\"odata\"/>" + 
          "  <rsb:call op=\"msprojectadoProjectTestConnection\"  in=\"_input\">" + 
          "  </rsb:call>" + 
      	"</rsb:script>");

        // Generic data script. The wildcard input name * admits any input, Table is the only
        // required input, and Id is marked as the key attribute. Its body has only a GET branch,
        // which calls this version's search op and pushes each result; the third product's version
        // adds MERGE, POST and DELETE branches.
        name = "SYS_DATA.RSD";
      	dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
    			  "  <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data from custom lists.\">" + 
    				  "    <attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" />" + 
    				  "    <input name=\"*\" desc=\"Input varies depending on the table.\" />" + 
    				  "    <input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" + 
    				  "    <input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\"/>" + 
    				  "    <input name=\"QueryOptions\" desc=\"\"/>" + 
    				  "    <input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\"/>" +  
    				  "    <input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"/>" + 
    				  "    <input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"/>" + 
    			  "  </rsb:info>" + 
      			  "  <rsb:script method=\"GET\">" + 
    				  "    <rsb:call op=\"msprojectadoODataV1ExecuteSearch\" in=\"_input\">" + 
    						"      <rsb:push/>" +	
    					"    </rsb:call>" +
      				"  </rsb:script>" + 
    			"</rsb:script>");
        
      	// Lists the columns of the table named by the TableName input. The five declared
      	// attributes, two of them boolean, describe each pushed row, and the call goes to this
      	// version's list-columns op.
      	name = "SYS_TABLECOLUMNS.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\">" + 
              "      <attr name=\"ColumnName\"     desc=\"The name of the column.\" />" + 
              "    <attr name=\"IsKey\"          desc=\"Whether or not the column is a key.\"     xs:type=\"boolean\" />" + 
              "    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" + 
              "    <attr name=\"IsReadOnly\"     desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" + 
              "    <attr name=\"Description\"    desc=\"The description of the column.\" />" + 
            "    <input name=\"TableName\"     desc=\"The name of the table to describe.\" />" + 
          "  </rsb:info>" + 
  		  "  <rsb:call op=\"msprojectadoODataV1ListColumns\" >" + 
  				"    <rsb:push/>" + 
  			"  </rsb:call>" + 
        "</rsb:script>");

    	// Lists the available resources through a single call to this version's list-views op; the
    	// third product's version adds a list-tables call before it.
    	name = "SYS_TABLES.RSD";
      dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        "  <rsb:info title=\"sys_tables\" description=\"This lists the views (called TableName) available.\">" + 
          "    <attr name=\"TableName\"     description=\"The name of the table.\" />" + 
          "    <attr name=\"TableType#\" desc=\"Determines if the resource is a TABLE or a VIEW\" />" + 
       "  </rsb:info>" + 
  		"    <rsb:call op=\"msprojectadoODataV1ListViews\"  in=\"_input\">" + 
  				"    <rsb:push/>" + 
  			"  </rsb:call>" + 
    "</rsb:script>");

        // OAuth token script. Unlike the operation scripts that set _input.operationname, it sets
        // a plain operationName attribute to GetOAuthAccessToken before calling the shared
        // execute-operation op. It then pushes the call's toout item, which is declared to carry
        // the access token, refresh token and ExpiresIn outputs.
        name = "GETOAUTHACCESSTOKEN.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from Microsoft Project.\">" + 
            "<input   name=\"Scope\"                description=\"A comma-separated list of permissions to request from the user. Please check the Microsoft Project API for a list of available permissions.\"   />" + 
            "<input   name=\"CallbackUrl\"          description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL you have specified in the Microsoft Project app settings. Only needed when the Authmode parameter is Web.\"/>" + 
            "<input   name=\"Verifier\"             description=\"The verifier returned from Microsoft Project after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\"/>" + 
            "<input   name=\"State\"                description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Microsoft Project authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" + 
            "<output name=\"OAuthAccessToken\"  \t description=\"The access token used for communication with Microsoft Project.\"/>" + 
            "<output name=\"OAuthRefreshToken\"     description=\"The OAuth refresh token. This is the same as the access token in the case of Microsoft Project.\" />" + 
            "<output name=\"ExpiresIn\"         \t description='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"GetOAuthAccessToken\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
        
        // Follows the token script's pattern with operationName GetOAuthAuthorizationURL. It
        // declares CallbackUrl, Scope and State inputs and a single URL output.
        name = "GETOAUTHAUTHORIZATIONURL.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the OAuthAccessToken from this URL.\">" + 
            "<input  name=\"CallbackUrl\"        description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the Microsoft Project app settings.\"/>" + 
            "<input  name=\"Scope\"              description=\"A comma-separated list of scopes to request from the user. Please check the Microsoft Project API documentation for a list of available permissions.\" />" + 
            "<input  name=\"State\"              description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Microsoft Project authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" + 
            "<output name=\"URL\"                description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\"/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"GetOAuthAuthorizationURL\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
        
        // Cookie script: the map element copies every field of the out item into toout under an
        // sps: prefix, following the * = sps:* pattern, before toout is pushed. Here User and
        // Password carry no required flag, while the third product's copy marks both as required.
        name = "GETONLINECOOKIES.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"GetOnlineCookies\" description=\"Retrieves the cookies for authentication with SharePoint Online.\">" + 
            "    <input  name=\"User\"              description=\"Your SharePoint Online username.\" />" + 
            "    <input  name=\"Password\"          description=\"Your SharePoint Online password.\" />" + 
            "    <input  name=\"STSURL\"            description=\"Your SharePoint Online STSURL. This only needs to be set if your organization uses a local ADFS server for authentication.\" />" + 
            "    <output name=\"Cookie\"            description=\"The cookies that will need to be entered in the AuthCookie connection string property.\"/>" + 
          "   </rsb:info>" + 
          "  <rsb:call op=\"msprojectadoGetOnlineCookie\" output=\"out\">" + 
            "    <rsb:map from=\"out\" to=\"toout\" map=\"* = sps:*\" />" + 
  			        "            <rsb:push item=toout />" + 
          "  </rsb:call>" + 
        "</rsb:script>");

        // Declares OAuthRefreshToken as its one required input and sets operationName to
        // RefreshOAuthAccessToken before making the same execute-operation call as the other token
        // scripts.
        name = "REFRESHOAUTHACCESSTOKEN.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with Microsoft Project.\">" + 
            "<input  name=\"OAuthRefreshToken\"    description=\"Set this to the token value that expired.\" required=\"true\" />" + 
            "<output name=\"OAuthAccessToken\"     description='The authentication token returned from Microsoft Project. This can be used in subsequent calls to other operations for this particular service.'/>" + 
            "<output name=\"OAuthRefreshToken\"    description='This is the same as the access token.' />" + 
            "<output name=\"ExpiresIn\"            description='The remaining lifetime on the access token.'/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
              
        // From here to the end of the block are the four system scripts also stored for the first
        // product. They are repeated as identical text so that this product's table is complete on
        // its own.
        name = "SYS_ACTIVATELICENSE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" + 
            "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreInstallLicense\"/>" + 
        "</rsb:script>");

        name = "SYS_CLEARMETADATACACHE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" + 
            "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreClearMetadataCache\"/>" + 
        "</rsb:script>");

        name = "SYS_INSTALLTRIALLICENSE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" + 
            "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" + 
            "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreInstallLicense\"/>" + 
        "</rsb:script>");
        
        // Final entry of the second product, which ends up with twelve scripts.
        name = "SYS_EXTENSIONCOLUMNS.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" + 
            "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" + 
          "  </rsb:info>" +
        "</rsb:script>");
    }
    {
        // Third product table, the largest with sixteen scripts. It holds every name in the second
        // product plus SYS_INDEXES, CHECKIN, CHECKOUT and PUBLISH.
        Hashtable<String,String> dsi = new Hashtable<String,String>();
        products.put("ODATAV2", dsi);
        
      	String name = null;

        // Same connection test text as the second product, including the prefix set ahead of the
        // call.
        name = "SYS_CONNECT.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
      		  "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">" + 
            "  </rsb:info>" + 
      	  "    <rsb:set attr=\"_input.prefix\" value=\"odata\"/>" + 
          "  <rsb:call op=\"msprojectadoProjectTestConnection\"  in=\"_input\">" + 
          "  </rsb:call>" + 
      	"</rsb:script>");

        // Data script with four method branches: GET calls the search op, MERGE the update op,
        // POST the insert op and DELETE the delete op, each handing over _input and pushing what
        // the call returns. Its info block declares the same inputs and key as the second
        // product's version but uses description rather than desc.
        name = "SYS_DATA.RSD";
      	dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
      	  "  <rsb:info title=\"sys_data\"    "  
      	  + "description=\"This is a system table that provides data from the specified "
      	  + " service. Normally you do not use this table directly. It is used when you access data from custom lists.\">"
      	  +   "    <attr  name=\"Id\"            description=\"Name of the item being passed in.\" key=\"true\" />" 
      	  +   "    <input name=\"*\"             description=\"Input varies depending on the table.\" />" 
      	  +   "    <input name=\"Table\"         description=\"The name of the table.\" required=\"true\" />"  
      	  +   "    <input name=\"Filter\"        description=\"An optional custom filter that can be used instead of the one generated from the query.\"/>"
      	  +   "    <input name=\"QueryOptions\"  description=\"\"/>"
      	  +   "    <input name=\"InlineColumns\" description=\"In-line columns to return. In-line columns are entities associated with the row.\"/>"
      	  +   "    <input name=\"InlineData\"    description=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"/>"
      	  +   "    <input name=\"DirectUrl\"     description=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"/>"
      	  + "  </rsb:info>" 
      	  + "  <rsb:script method=\"GET\">" 
      	  +   "    <rsb:call op=\"msprojectadoExecuteSearch\" in=\"_input\">" 
      	  +     "      <rsb:push/>" 
      	  +   "    </rsb:call>" 
      	  + "  </rsb:script>"

      	  + "  <rsb:script method=\"MERGE\">"
      	  +     "    <rsb:call op=\"msprojectadoExecuteUpdate\" input=\"_input\">"
      	  +       "      <rsb:push />"
      	  +     "    </rsb:call>"
      	  +   "  </rsb:script>"

      	  +   "  <rsb:script method=\"POST\">"
      	  +     "    <rsb:call op=\"msprojectadoExecuteInsert\" input=\"_input\">"
      	  +      "     <rsb:push />"
      	  +     "    </rsb:call>"
      	  +   "  </rsb:script>"

      	  +   "  <rsb:script method=\"DELETE\">"
      	  +     "    <rsb:call op=\"msprojectadoExecuteDelete\" input=\"_input\">"
      	  +       "      <rsb:push />"
      	  +     "    </rsb:call>"
      	  +   "    </rsb:script>"
      	  + "</rsb:script>");
        
        // Index listing script. It declares nine attributes per row, including boolean IsUnique
        // and IsPrimary, takes an optional TableName input, and pushes the coreListIndexes op
        // directly instead of calling a product-specific op.
        name = "SYS_INDEXES.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" + 
            "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" + 
            "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" + 
            "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" + 
            "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" + 
            "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" + 
            "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" + 
            "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" + 
            "    <attr name=\"Type\"                         desc=\"The type of the column.\" />" + 
            "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" + 
          		
            "        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreListIndexes\" />" + 
        "</rsb:script>");

        // Same column layout as the second product's column script, but the call goes to this
        // version's list-columns op.
        name = "SYS_TABLECOLUMNS.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\">" + 
              "      <attr name=\"ColumnName\"          description=\"The name of the column.\" />" + 
              "    <attr name=\"IsKey\"               description=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" + 
              "    <attr name=\"SystemDataType\"      description=\"The data type of the column.\" />" + 
              "    <attr name=\"IsReadOnly\"          description=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" + 
              "    <attr name=\"Description\"         description=\"The description of the column.\" />" + 
            "    <input name=\"TableName\"          description=\"The name of the table to describe.\" />" + 
          "  </rsb:info>" + 
  		  "  <rsb:call op=\"msprojectadoProjectListColumns\" >" + 
  				"    <rsb:push/>" + 
  			"  </rsb:call>" + 
        "</rsb:script>");

    	// Holds two calls in sequence, list-tables and then list-views, each given _input and each
    	// pushing its results, so table entries come before view entries in the script.
    	name = "SYS_TABLES.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_tables\" description=\"This lists the views (called TableName) available.\">" + 
            "    <attr name=\"TableName\"     description=\"The name of the table.\" />" + 
            "    <attr name=\"TableType#\" desc=\"Determines if the resource is a TABLE or a VIEW\" />" + 
         "  </rsb:info>" + 
    		"    <rsb:call op=\"msprojectadoProjectListTables\"  in=\"_input\">" + 
    				"    <rsb:push/>" + 
    			"  </rsb:call>" +
    	      "  <rsb:call op=\"msprojectadoProjectListViews\"  in=\"_input\">" + 
    	      "    <rsb:push/>" + 
    	      "  </rsb:call>" +
      "</rsb:script>");
    
        // Operation script. The set of _input.operationname to CheckIn comes before the
        // execute-operation call, so the operation name travels in _input together with the
        // required ProjectId and optional Force inputs. The out item, declared to carry Success,
        // is then pushed.
        name = "CHECKIN.RSB";
      	dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"CheckIn\" description=\"Check in the specified project.\">" + 
    		    "    <input   name=\"ProjectId\" description=\"The Id of the project you are checking in.\"       required=\"true\"/>" +
    			  "    <input   name=\"Force\"     description=\"Set to true to force check in. Default is false.\" required=\"false\"/>" +
            "    <output  name=\"Success\"   description=\"The result of the operation.\"/>" + 
          "  </rsb:info>\t" + 
          "  <rsb:set attr=\"_input.operationname\" value=\"CheckIn\"/>" + 
      	  "    <rsb:call op=\"msprojectadoExecuteOperation\" input=_input output=\"out\">" + 
		          "    <rsb:push item=out />" + 
			    "  </rsb:call>" + 
      "</rsb:script>");
    
    	// Same shape as CheckIn, with operationname CheckOut and only the required ProjectId
    	// input.
    	name = "CHECKOUT.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"CheckOut\" description=\"Check out the specified project.\">" + 
    		    "    <input  name=\"ProjectId\" description=\"The Id of the project you are checking out.\" required=\"true\"/>\t" +   
            "    <output name=\"Success\"   description=\"The result of the operation.\"/>" + 
          "  </rsb:info>\t" + 
          "  <rsb:set attr=\"_input.operationname\" value=\"CheckOut\"/>" + 
      	  "    <rsb:call op=\"msprojectadoExecuteOperation\" input=_input output=\"out\">" + 
		          "    <rsb:push item=out />" + 
			    "  </rsb:call>" + 
      "</rsb:script>");
    
        // The token scripts and the cookie script that follow repeat the second product's text,
        // except that this cookie script marks User and Password as required.
        name = "GETOAUTHACCESSTOKEN.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from Microsoft Project.\">" + 
            "<input   name=\"Scope\"                description=\"A comma-separated list of permissions to request from the user. Please check the Microsoft Project API for a list of available permissions.\"   />" + 
            "<input   name=\"CallbackUrl\"          description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL you have specified in the Microsoft Project app settings. Only needed when the Authmode parameter is Web.\"/>" + 
            "<input   name=\"Verifier\"             description=\"The verifier returned from Microsoft Project after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\"/>" + 
            "<input   name=\"State\"                description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Microsoft Project authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" + 
            "<output name=\"OAuthAccessToken\"  \t description=\"The access token used for communication with Microsoft Project.\"/>" + 
            "<output name=\"OAuthRefreshToken\"     description=\"The OAuth refresh token. This is the same as the access token in the case of Microsoft Project.\" />" + 
            "<output name=\"ExpiresIn\"         \t description='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"GetOAuthAccessToken\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
        
        name = "GETOAUTHAUTHORIZATIONURL.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the OAuthAccessToken from this URL.\">" + 
            "<input  name=\"CallbackUrl\"        description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the Microsoft Project app settings.\"/>" + 
            "<input  name=\"Scope\"              description=\"A comma-separated list of scopes to request from the user. Please check the Microsoft Project API documentation for a list of available permissions.\" />" + 
            "<input  name=\"State\"              description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Microsoft Project authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" + 
            "<output name=\"URL\"                description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\"/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"GetOAuthAuthorizationURL\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
        
        name = "GETONLINECOOKIES.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"GetOnlineCookies\" description=\"Retrieves the cookies for authentication with SharePoint Online.\">" + 
            "    <input  name=\"User\"              description=\"Your SharePoint Online username.\" required=\"true\" />" + 
            "    <input  name=\"Password\"          description=\"Your SharePoint Online password.\" required=\"true\" />" + 
            "    <input  name=\"STSURL\"            description=\"Your SharePoint Online STSURL. This only needs to be set if your organization uses a local ADFS server for authentication.\" />" + 
            "    <output name=\"Cookie\"            description=\"The cookies that will need to be entered in the AuthCookie connection string property.\"/>" + 
          "   </rsb:info>" + 
          "  <rsb:call op=\"msprojectadoGetOnlineCookie\" output=\"out\">" + 
            "    <rsb:map from=\"out\" to=\"toout\" map=\"* = sps:*\" />" + 
  			        "            <rsb:push item=toout />" + 
          "  </rsb:call>" + 
        "</rsb:script>");
      
        // Same shape as CheckIn, with operationname Publish, a required ProjectId and an optional
        // CheckIn input.
        name = "PUBLISH.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"Publish\"  description=\"Publish the specified project.\">" + 
    		    "    <input  name=\"ProjectId\" description=\"The Id of the project you are publishing.\" required=\"true\"/>\t" +  
    			  "  <input  name=\"CheckIn\"   description=\"Set to true to publish the proejct. Default value is false.\" required=\"false\"/>" +
            "    <output name=\"Success\"   description=\"The result of the operation.\"/>" + 
          "  </rsb:info>\t" + 
          "  <rsb:set attr=\"_input.operationname\" value=\"Publish\"/>" + 
      	  "    <rsb:call op=\"msprojectadoExecuteOperation\" input=_input output=\"out\">" + 
		          "    <rsb:push item=out />" + 
			    "  </rsb:call>" + 
      "</rsb:script>");
        
        name = "REFRESHOAUTHACCESSTOKEN.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with Microsoft Project.\">" + 
            "<input  name=\"OAuthRefreshToken\"    description=\"Set this to the token value that expired.\" required=\"true\" />" + 
            "<output name=\"OAuthAccessToken\"     description='The authentication token returned from Microsoft Project. This can be used in subsequent calls to other operations for this particular service.'/>" + 
            "<output name=\"OAuthRefreshToken\"    description='This is the same as the access token.' />" + 
            "<output name=\"ExpiresIn\"            description='The remaining lifetime on the access token.'/>" + 
          "</rsb:info>" + 
          "<rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />" + 
          "<rsb:call op=\"msprojectadoExecuteOperation\" out=\"toout\">" + 
            "<rsb:push item=\"toout\" />" + 
          "</rsb:call>" + 
        "</rsb:script>");
              
        // The four system scripts that every product holds close out this table, which leaves
        // sixteen entries.
        name = "SYS_ACTIVATELICENSE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" + 
            "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreInstallLicense\"/>" + 
        "</rsb:script>");

        name = "SYS_CLEARMETADATACACHE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" + 
            "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreClearMetadataCache\"/>" + 
        "</rsb:script>");

        name = "SYS_INSTALLTRIALLICENSE.RSB";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" + 
            "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" + 
            "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" + 
            "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
          "  </rsb:info>" + 
          "  <rsb:push op=\"coreInstallLicense\"/>" + 
        "</rsb:script>");
        
        name = "SYS_EXTENSIONCOLUMNS.RSD";
        dsi.put(name,"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
          "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" + 
            "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" + 
          "  </rsb:info>" +
        "</rsb:script>");
      
    }

  }
	
  /**
   * Private, so callers must go through forProduct. By the time this body runs, the instance
   * initializer has already set scripts to an empty table.
   */
  private ScriptCatalog()
  {
  }
	
  /**
   * Returns the XML text stored under the given script name, or null when the name is null, empty
   * or not in this catalog. For example, getScript("sys_tables.rsd") looks up SYS_TABLES.RSD,
   * which the second and third products hold and the first does not.
   */
  public String getScript(String name)
  {
    String script = null;
    // Hashtable throws NullPointerException for a null key, so this guard keeps null away from the
    // table. It also treats the empty string as not found.
    if(name!=null&&name.length()>0)	  
    {
      String idx = name;
      // Every stored key is in capitals, so upper-casing makes the lookup case-insensitive. The
      // extension must still be given: SYS_TABLES without .RSD matches nothing.
      idx = idx.toUpperCase();
	  	
	  // A missing key leaves script at null, which is the not-found answer that callers and
	  // hasScript test for.
	  if (scripts.containsKey(idx)) 
      {
        script = scripts.get(idx);
      }
	}
    return script;
  }
  
  /**
   * Hashtable cannot hold null values, so a null from getScript can only mean the name is absent.
   * This method therefore follows the same null, empty and case rules.
   */
  public boolean hasScript(String name)
  {
    return getScript(name)!=null;
  }
  
  /**
   * Copies the current script names into a new array sized from the table. The order follows
   * Hashtable enumeration and is not sorted. A catalog for the third product yields 16 names, and
   * one for an unknown product yields a zero-length array.
   */
  public String[] getScriptNames()
  {
    // keys returns a raw Enumeration, so each element is cast to String below.
    Enumeration keys = scripts.keys();
    String[] names = new String[scripts.size()];
    int index = 0;
    while(keys.hasMoreElements())
    {
      // Names come back in their stored upper-case form, such as CHECKIN.RSB, not in whatever case
      // a caller used with getScript.
      names[index++] = (String)keys.nextElement();
    }
    return names;
  }
  
  /**
   * Forwards a fixed product name to forProduct. It finds the first product's table because
   * forProduct upper-cases that name into the same key the static block registered.
   */
  public static ScriptCatalog getMicrosoftProject()
    throws ConfigException
  {
    return forProduct("MicrosoftProject");
  }
  
  /**
   * Reports whether a product table is registered under the upper-cased name, so "odatav1" is
   * found. Unlike getScript there is no null guard: product must not be null, or toUpperCase
   * throws NullPointerException.
   */
  public static boolean hasProduct(String product)
  {
 	String idx = product;
    idx = idx.toUpperCase();
    return products.containsKey(idx); 
  }
  
  /**
   * Builds a fresh catalog on every call, so each call returns a distinct object even for the same
   * product. An unknown name still yields a usable catalog rather than null or an exception. As in
   * hasProduct, product must be non-null.
   */
  public static ScriptCatalog forProduct(String product)
    throws ConfigException
  {
    String idx = product;
    idx = idx.toUpperCase();
    ScriptCatalog catalog = new ScriptCatalog();
    // Unknown products get a catalog with no scripts
    if (products.containsKey(idx)) 
    {
      // Assigns the shared table itself, not a copy, replacing the empty table from the instance
      // initializer, so all catalogs for one product read the same table object. Nothing in this
      // class writes to product tables after the static block.
      catalog.scripts = products.get(idx);
    }
    // Never null, whether or not the product was found.
    return catalog;
  }
}
