/*
 * Kinds of radio station, each paired with a display description; AM and FM reuse their names,
 * while OTHER maps to "Other".
 */
package br.com.nortevo.radiovida.enumerators;

public enum TypeRadioStationEnum {
    
    AM("AM"), FM("FM"), OTHER("Other");
    
    private String description;
    
    private TypeRadioStationEnum(String description) {
	this.description = description;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
