/*
 * Holds a country's id and name, read through getters only.
 */
package net.callalin.dto;

public class CountryDto {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
