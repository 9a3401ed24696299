/*
 * Stand-in for the customised androidpn push client's settings (the chat server can't be had): the
 * push host and port (the stub server's), the account (product code and secret) and its resource.
 */
package org.androidpn.push.config;

import android.content.Context;

public class Configurations {
	final Context context;
	boolean logging;
	String pushDomain, pushHost, productCode, productSecret, productType, resource;
	int pushPort;

	private Configurations(Builder b) {
		context = b.context;
		logging = b.logging;
		pushDomain = b.pushDomain;
		pushHost = b.pushHost;
		pushPort = b.pushPort;
		productCode = b.productCode;
		productSecret = b.productSecret;
		productType = b.productType;
		resource = b.resource;
	}

	public String getPushHost() {
		return pushHost;
	}

	public int getPushPort() {
		return pushPort;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductSecret() {
		return productSecret;
	}

	public String getProductType() {
		return productType;
	}

	public boolean isLogging() {
		return logging;
	}

	public static class Builder {
		final Context context;
		boolean logging;
		String pushDomain, pushHost, productCode, productSecret, productType, resource;
		int pushPort;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder enableLogging() {
			logging = true;
			return this;
		}

		public Builder setPushDomain(String pushDomain) {
			this.pushDomain = pushDomain;
			return this;
		}

		public Builder setPushHost(String pushHost) {
			this.pushHost = pushHost;
			return this;
		}

		public Builder setPushPort(int pushPort) {
			this.pushPort = pushPort;
			return this;
		}

		public Builder setProductCode(String productCode) {
			this.productCode = productCode;
			return this;
		}

		public Builder setProductSecret(String productSecret) {
			this.productSecret = productSecret;
			return this;
		}

		public Builder setProductType(String productType) {
			this.productType = productType;
			return this;
		}

		public Builder setResource(String resource) {
			this.resource = resource;
			return this;
		}

		public Configurations build() {
			return new Configurations(this);
		}
	}
}
