package com.brineno.app.charge.activity;

/**
 * Pairs a display label with a value for a spinner: toString returns the label that an adapter
 * shows, and getValue returns the value.
 */
class SpinnerOption {
	
	String value;
	String label;
	
	AntiVirusDetailsActivity activity;
	
	public SpinnerOption(AntiVirusDetailsActivity parent, String labelString, String valueString){
		activity = parent;
		label = labelString;
		value = valueString;
	}
	
	public String getValue(){
		return value;
	}
	
	@Override
	public String toString(){
		return label;
	}
}
