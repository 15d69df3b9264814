package com.aldatix.pocketalk.android.sdk.engine;

/**
 * TTS Engine Type
 * <pre>
 * Enum for tts engine type
 * </pre>
 * 
 */
public enum TTSEngineType {
	
	RESPONSIVE("Responsive"); 

	private String engineName;

	/**
	 * constructor
	 * 
	 * @param engineName NAME
	 */
	TTSEngineType(final String engineName) {
		this.engineName = engineName;
	}

	/**
	 * To get engine name
	 * 
	 * @return engine name
	 */
	public String getEngineName() {
		return engineName;
	}
}
