/*
 * Collects signing-header settings in a Fields object and renders them as one JSON object through
 * toString.
 */
package ObneDor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The signing header: its fields (certificate name, position, certificate format,
 * issuer certificates, root certificates) and their raw JSON text (fields.toString()).
 */
class HeaderBuilder
{
	Fields fields = new Fields();

	/**
	 * Starts a new header with no fields set.
	 */
	public void reset()
	{
		// Replaces the object rather than clearing it, so a Fields obtained earlier keeps its
		// values.
		fields = new Fields();
	}

	static class Fields
	{
		/**
		 * Strings start empty and numbers start at 0, so an unset field still appears in the JSON
		 * with that default.
		 */
		private String certName = "";
		private int position;
		private int certificateFormat;
		private String issuerCerts = "";
		private final JsonArray rootCertificates = new JsonArray();

		public void setCertName(String name)
		{
			certName = name;
		}

		public void setPosition(int value)
		{
			position = value;
		}

		public void setCertificateFormat(int format)
		{
			certificateFormat = format;
		}

		public int getCertificateFormat()
		{
			return certificateFormat;
		}

		public void setIssuerCerts(String certs)
		{
			issuerCerts = certs;
		}

		public String getIssuerCerts()
		{
			return issuerCerts;
		}

		public void addRootCertificate(String cert)
		{
			// Appends in call order and keeps duplicates.
			rootCertificates.add(cert);
		}

		@Override
		public String toString()
		{
			// Builds a new JsonObject on each call, with keys in the order added and the root
			// certificate array itself, not a copy, as the last value.
			JsonObject o = new JsonObject();
			o.addProperty("certName", certName);
			o.addProperty("position", position);
			o.addProperty("certificateFormat", certificateFormat);
			o.addProperty("issuerCerts", issuerCerts);
			o.add("rootCertificates", rootCertificates);
			return o.toString();
		}
	}
}
