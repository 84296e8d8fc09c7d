/*
 * Wraps a PageProvider so that pages come from its asynchronous buffer, with an optional timeout,
 * and logs byte counts and per-page timings. The constructor builds the inner provider and takes
 * its buffer. advance polls that buffer, records the time of the first call as the start, and when
 * no page arrives turns a stored inner error into a ConfigException. close logs totals, stops the
 * buffer and then closes the inner provider.
 */
package ObneDor;

import java.util.Hashtable;
import java.util.List;

 class AsyncPageProvider implements PageSource {
	 
	 
	 private PageProvider innerProvider;
	 private AsyncBuffer asyncBuffer;
	 private PageResult currentPage;
	 private ConnectionInfo request;
	 private RequestContext context;
	 private int timeoutMillis;
	 private long startTime;
	 private long bytesRead;
	 
	 
	 
	 

	public AsyncPageProvider(Transport transport, ConnectionInfo request,ClientContext context,Hashtable requestParams,Options opts, RequestContext requestContext ,Object scope, int dataPageIndex) throws ConfigException
	{
		

		this.request =request;
		
		innerProvider = new PageProvider(transport, request, context, requestParams, opts,  requestContext , scope, dataPageIndex);
		asyncBuffer= innerProvider.getAsyncBuffer();
		this.context=requestContext;
		// The "Timeout" setting is in seconds, and a missing or unparsable value becomes -1,
		// giving -1000. For example, "30" gives 30000 ms.
		this.timeoutMillis = StringUtils.parseIntOrDefault(request.get("Timeout"),-1) * 1000;
		// Zero and negative results are all normalised to -1, so poll receives either a positive
		// millisecond count or -1.
		this.timeoutMillis = (this.timeoutMillis <= 0) ? -1 : this.timeoutMillis;
		
	}
	
	
	@Override
	public void close() throws Exception {
		ConnectionChecks.logTotals(this.request,  context.getId(),0, bytesRead, startTime);
		asyncBuffer.stop();
		innerProvider.close();
		
	}

	@Override
	public PageResult getCurrentPage() throws ConfigException{
		return currentPage;
	}

	@Override
	public boolean advance() throws Exception {
		
		long started = System.currentTimeMillis();
		// startTime stays 0 until the first advance, so only that call sets it and calls
		// markStart; close reports totals against it.
		if(startTime == 0) {
			startTime = started;
			innerProvider.markStart();
		}
		
		currentPage= asyncBuffer.poll(timeoutMillis);
		
		if(currentPage != null) {
			String rawPage =innerProvider.getRawPage();
		    bytesRead += currentPage.getSize();
			logPage(rawPage, currentPage.getSize(),started);
			
		}else 
		{
			
			// A null page with no stored error ends the method with false; a stored error is
			// wrapped together with its message.
			Exception exception = innerProvider.takeError();
			if(exception != null) {
				throw new ConfigException("AsyncBufferPageProvider", StringUtils.messageOf(exception), exception); 
			  
			}
			
		}
			
		
		return currentPage != null;
	}

	@Override
	public String getRawPage() throws Exception {
		return innerProvider.getRawPage();
	}

	@Override
	public List<RequestParams> readAllRows() throws Exception {
		throw new ConfigException("", Messages.get("Feature is not supported."));
	}

	@Override
	public List<RequestParams> getRows() throws Exception {
		return innerProvider.getRows();
	}

	@Override
	public EntityMetadata getMetadata() throws Exception {
		return innerProvider.getMetadata();	}

	
	@Override
	public Exception getError() {
		return innerProvider.getError();
	}

	private void logPage(String rawPage,int numBytes, long started) {
		
		ConnectionChecks.logPageEvent(request, rawPage, numBytes, started);
		
	}

}
