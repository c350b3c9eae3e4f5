/*
 * Two fixed entries, each carrying a numeric id (1 and 2) that getId returns.
 */
package br.com.nortevo.radiovida.enumerators;

public enum CreditsEnum {
    
    CREDITS(1), INFO(2);
    
    private int id;
    
    
    private CreditsEnum(int id) {
	this.id = id;
    }
    
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

}
