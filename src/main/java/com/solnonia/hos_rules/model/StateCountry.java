/*
 * Maps each state, province or territory constant to its display name and Country, and links that
 * name both to cycle names and to free text. hasIntrastateRules scans every Cycle constant for one
 * whose name begins with the state's name with its spaces removed. getStateFromName walks all
 * constants in declaration order and returns the first whose full name or constant name equals the
 * input, ignoring case. Neither method keeps state, so each call repeats its linear scan.
 */
package com.solnonia.hos_rules.model;

/**
 * States, provinces and territories, each with its full name and its Country. US and Canadian
 * constants are the postal codes; Mexican ones carry a MEX_ prefix. The full name, with its
 * spaces removed, prefixes the names of the state's intrastate cycles ("New York" and
 * NewYork70hr8days).
 */
public enum StateCountry {
    /**
     * Declaration order is the order in which getStateFromName tries the constants, so if a name
     * matched two of them, the earlier one would be returned.
     */
    AL("Alabama", Country.USA),
    AK("Alaska", Country.USA),
    AZ("Arizona", Country.USA),
    AR("Arkansas", Country.USA),
    CA("California", Country.USA),
    CO("Colorado", Country.USA),
    CT("Connecticut", Country.USA),
    DE("Delaware", Country.USA),
    DC("District of Columbia", Country.USA),
    FL("Florida", Country.USA),
    GA("Georgia", Country.USA),
    HI("Hawaii", Country.USA),
    ID("Idaho", Country.USA),
    IL("Illinois", Country.USA),
    IN("Indiana", Country.USA),
    IA("Iowa", Country.USA),
    KS("Kansas", Country.USA),
    KY("Kentucky", Country.USA),
    LA("Louisiana", Country.USA),
    ME("Maine", Country.USA),
    MD("Maryland", Country.USA),
    MA("Massachusetts", Country.USA),
    MI("Michigan", Country.USA),
    MN("Minnesota", Country.USA),
    MS("Mississippi", Country.USA),
    MO("Missouri", Country.USA),
    MT("Montana", Country.USA),
    NE("Nebraska", Country.USA),
    NV("Nevada", Country.USA),
    NH("New Hampshire", Country.USA),
    NJ("New Jersey", Country.USA),
    NM("New Mexico", Country.USA),
    NY("New York", Country.USA),
    NC("North Carolina", Country.USA),
    ND("North Dakota", Country.USA),
    OH("Ohio", Country.USA),
    OK("Oklahoma", Country.USA),
    OR("Oregon", Country.USA),
    PA("Pennsylvania", Country.USA),
    RI("Rhode Island", Country.USA),
    SC("South Carolina", Country.USA),
    SD("South Dakota", Country.USA),
    TN("Tennessee", Country.USA),
    TX("Texas", Country.USA),
    UT("Utah", Country.USA),
    VT("Vermont", Country.USA),
    VA("Virginia", Country.USA),
    WA("Washington", Country.USA),
    WV("West Virginia", Country.USA),
    WI("Wisconsin", Country.USA),
    WY("Wyoming", Country.USA),
    /**
     * American Samoa through the Virgin Islands are tagged Country.USA, the same as the states
     * above.
     */
    AS("American Samoa", Country.USA),
    GU("Guam", Country.USA),
    MP("Northern Mariana Islands", Country.USA),
    PR("Puerto Rico", Country.USA),
    VI("Virgin Islands", Country.USA),
    /**
     * Under the prefix rule, AB matches Cycle.Alberta and BC matches Cycle.BritishColumbia, so
     * both report intrastate rules.
     */
    AB("Alberta", Country.Canada),
    BC("British Columbia", Country.Canada),
    MB("Manitoba", Country.Canada),
    NB("New Brunswick", Country.Canada),
    NL("Newfoundland and Labrador", Country.Canada),
    NS("Nova Scotia", Country.Canada),
    NT("Northwest Territories", Country.Canada),
    NU("Nunavut", Country.Canada),
    ON("Ontario", Country.Canada),
    PE("Prince Edward Island", Country.Canada),
    QC("Quebec", Country.Canada),
    SK("Saskatchewan", Country.Canada),
    YT("Yukon", Country.Canada),
    /**
     * Mexican names keep their accents, and equalsIgnoreCase folds case but not accents, so "Nuevo
     * Leon" finds nothing. A bare "NL" returns Newfoundland and Labrador, because name() compares
     * the whole constant name, MEX_ prefix included.
     */
    MEX_AG("Aguascalientes", Country.Mexico),
    MEX_BN("Baja California", Country.Mexico),
    MEX_BS("Baja California Sur", Country.Mexico),
    MEX_CH("Coahuila", Country.Mexico),
    MEX_CI("Chihuahua", Country.Mexico),
    MEX_CL("Colima", Country.Mexico),
    MEX_CP("Campeche", Country.Mexico),
    MEX_CS("Chiapas", Country.Mexico),
    MEX_DF("Ciudad de México", Country.Mexico),
    MEX_DG("Durango", Country.Mexico),
    MEX_GE("Guerrero", Country.Mexico),
    MEX_GJ("Guanajuato", Country.Mexico),
    MEX_HD("Hidalgo", Country.Mexico),
    MEX_JA("Jalisco", Country.Mexico),
    MEX_MC("Michoacán", Country.Mexico),
    MEX_MR("Morelos", Country.Mexico),
    MEX_MX("Estado de México", Country.Mexico),
    MEX_NA("Nayarit", Country.Mexico),
    MEX_NL("Nuevo León", Country.Mexico),
    MEX_OA("Oaxaca", Country.Mexico),
    MEX_PU("Puebla", Country.Mexico),
    MEX_QE("Querétaro", Country.Mexico),
    MEX_QI("Quintana Roo", Country.Mexico),
    MEX_SI("Sinaloa", Country.Mexico),
    MEX_SL("San Luis Potosí", Country.Mexico),
    MEX_SO("Sonora", Country.Mexico),
    MEX_TA("Tamaulipas", Country.Mexico),
    MEX_TB("Tabasco", Country.Mexico),
    MEX_TL("Tlaxcala", Country.Mexico),
    MEX_VC("Veracruz", Country.Mexico),
    MEX_YU("Yucatán", Country.Mexico),
    MEX_ZA("Zacatecas", Country.Mexico);

    /**
     * Serves as the display name, as the source of the cycle-name prefix, and as one of the two
     * keys getStateFromName compares.
     */
    private final String stateName;
    private final Country country;

    StateCountry(String stateName, Country country) {
        this.stateName = stateName;
        this.country = country;
    }

    public final String getStateName() {
        return this.stateName;
    }

    public final Country getCountry() {
        return this.country;
    }

    /** Whether the state has intrastate cycles: their names start with its full name, spaces removed. */
    public boolean hasIntrastateRules() {
        // Only spaces are removed, so "District of Columbia" becomes DistrictofColumbia with its
        // lower-case "of" kept; startsWith is case-sensitive, so a cycle name must match that case
        // exactly.
        String prefix = stateName.replace(" ", "");
        // Cycle.values() builds a fresh array on each call, and the loop stops at the first
        // matching constant.
        for (Cycle cycle : Cycle.values()) {
            if (cycle.name().startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * The constant whose full name or code matches, ignoring case (a geocoder's admin area gives
     * "Texas" or "TX"); null for null or an unknown name.
     */
    public static StateCountry getStateFromName(String name) {
        for (StateCountry state : values()) {
            // String.equalsIgnoreCase returns false for a null argument, so a null name falls
            // through every constant to the null return without throwing; "texas" and "tx" both
            // reach TX.
            if (state.stateName.equalsIgnoreCase(name) || state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        // Reached for null, empty or unmatched input, since no constant has an empty name or code;
        // callers must handle the null.
        return null;
    }
}
