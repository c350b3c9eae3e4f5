/*
 * Builds a location from a Facebook GraphPlace by splitting its "name" property into city, state
 * and country, and maps the state to a two-letter acronym when it exactly matches a Brazilian
 * state name. The constructor does all the work and the getters only return the stored values. Any
 * part missing from the name, or a missing name, leaves the matching fields null.
 */
package br.com.nortevo.radiovida.sl.model;

import com.facebook.model.GraphPlace;

public class FacebookUserLocationData {
	private String city;
	private String state;
	private String stateAcronym;
	private String country;

	public FacebookUserLocationData(GraphPlace location) {
		
		String name = (String)location.getProperty("name");
		
		
		if(null != name) {
			// Splits on comma plus space. For example "Recife, Pernambuco, Brazil" gives city
			// Recife, state Pernambuco, country Brazil and acronym PE. A two-part name leaves
			// country null, and parts past the third are ignored.
			String[] name_split = name.split(", ");
			
			if(name_split.length > 0)
				this.city = name_split[0];
			
			if(name_split.length > 1) {
				this.state = name_split[1];
				
				// Called only once state is set, because the lookup dereferences it.
				fillStateAcronym();
			}
			
			if(name_split.length > 2)
				this.country = name_split[2];
			
		}
		
		
	}
	
	/**
	 * Each comparison is exact and case- and accent-sensitive, so "Sao Paulo" or "são paulo" match
	 * nothing. An unmatched state leaves stateAcronym null.
	 */
	private void fillStateAcronym() {
		if(this.state.compareTo("Acre") == 0) {
			this.stateAcronym = "AC";
		}
		
		if(this.state.compareTo("Alagoas") == 0) {
			this.stateAcronym = "AL";
		}
		
		if(this.state.compareTo("Amapá") == 0) {
			this.stateAcronym = "AP";
		}
		
		if(this.state.compareTo("Amazonas") == 0) {
			this.stateAcronym = "AM";
		}
		
		if(this.state.compareTo("Bahia") == 0) {
			this.stateAcronym = "BA";
		}
		
		if(this.state.compareTo("Ceará") == 0) {
			this.stateAcronym = "CE";
		}
		
		if(this.state.compareTo("Distrito Federal") == 0) {
			this.stateAcronym = "DF";
		}
		
		if(this.state.compareTo("Espírito Santo") == 0) {
			this.stateAcronym = "ES";
		}
		
		if(this.state.compareTo("Goiás") == 0) {
			this.stateAcronym = "GO";
		}
		
		if(this.state.compareTo("Maranhão") == 0) {
			this.stateAcronym = "MA";
		}
		
		if(this.state.compareTo("Mato Grosso") == 0) {
			this.stateAcronym = "MT";
		}
		
		if(this.state.compareTo("Mato Grosso do Sul") == 0) {
			this.stateAcronym = "MS";
		}
		
		if(this.state.compareTo("Minas Gerais") == 0) {
			this.stateAcronym = "MG";
		}
		
		if(this.state.compareTo("Pará") == 0) {
			this.stateAcronym = "PA";
		}
		
		if(this.state.compareTo("Paraíba") == 0) {
			this.stateAcronym = "PB";
		}
		
		if(this.state.compareTo("Paraná") == 0) {
			this.stateAcronym = "PR";
		}
		
		if(this.state.compareTo("Pernambuco") == 0) {
			this.stateAcronym = "PE";
		}
		
		if(this.state.compareTo("Piauí") == 0) {
			this.stateAcronym = "PI";
		}
		
		if(this.state.compareTo("Rio de Janeiro") == 0) {
			this.stateAcronym = "RJ";
		}
		
		if(this.state.compareTo("Rio Grande do Norte") == 0) {
			this.stateAcronym = "RN";
		}
		
		if(this.state.compareTo("Rio Grande do Sul") == 0) {
			this.stateAcronym = "RS";
		}
		
		if(this.state.compareTo("Rondônia") == 0) {
			this.stateAcronym = "RO";
		}
		
		if(this.state.compareTo("Roraima") == 0) {
			this.stateAcronym = "RR";
		}
		
		if(this.state.compareTo("Santa Catarina") == 0) {
			this.stateAcronym = "SC";
		}
		
		if(this.state.compareTo("São Paulo") == 0) {
			this.stateAcronym = "SP";
		}
		
		if(this.state.compareTo("Sergipe") == 0) {
			this.stateAcronym = "SE";
		}
		
		if(this.state.compareTo("Tocantins") == 0) {
			this.stateAcronym = "TO";
		}
		
		
			
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return this.state;
	}
	
	
	/**
	 * Null when the name had no state part or the state matched no entry.
	 */
	public String getStateAsAcronym() {
		return this.stateAcronym;
	}
	
	public String getCountry() {
		return this.country;
	}

	

	
	
	
}
