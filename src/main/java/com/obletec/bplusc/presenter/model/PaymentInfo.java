package com.obletec.bplusc.presenter.model;

/**
 * The page a getLink reply names (a payment or ordinary link).
 */
public class PaymentInfo {
	private final String url;

	public PaymentInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
