package com.eg;

/**
 * One change to an ini file: the variable with its value under the subject (section).
 */
public class IniHelper {

	public String subject;
	public String variable;
	public String value;

	public IniHelper(String subject, String variable, String value) {
		this.subject = subject;
		this.variable = variable;
		this.value = value;
	}
}
