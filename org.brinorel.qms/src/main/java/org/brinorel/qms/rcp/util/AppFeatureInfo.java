/*
 * Holds four values that a caller takes from a feature.xml, all kept as given; nothing is parsed
 * or checked, so any of them may be empty or null.
 */
package org.brinorel.qms.rcp.util;

/**
 * What an installed feature's feature.xml says of it.
 */
public class AppFeatureInfo {

	private final String featureLabel;
	private final String featureVersion;
	private final String productID;
	/**
	 * The display flag stays a raw string; callers decide how to read it.
	 */
	private final String displayFlag;

	public AppFeatureInfo(String featureLabel, String featureVersion, String productID, String displayFlag) {
		this.featureLabel = featureLabel;
		this.featureVersion = featureVersion;
		this.productID = productID;
		this.displayFlag = displayFlag;
	}

	public String getFeatureLabel() {
		return featureLabel;
	}

	public String getFeatureVersion() {
		return featureVersion;
	}

	public String getProductID() {
		return productID;
	}

	public String getDisplayFlag() {
		return displayFlag;
	}
}
