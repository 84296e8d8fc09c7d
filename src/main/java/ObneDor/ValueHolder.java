/*
 * Wraps a single string value that getValue returns.
 */
package ObneDor;

class ValueHolder {
	private String value;
	
	public String getValue() {
		return this.value;
	}

}
