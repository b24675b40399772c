/*
 * Describes an age bracket with id, fage, eage and a display name, plus a public isAll flag set by
 * createAllType for the entry meaning every age. Equality and hashing use only id, fage and eage.
 * Two brackets that differ only in name or isAll therefore compare equal.
 */
package com.beldador.android.model;

public class AgeType {

    private String id;
    private String fage;
    private String eage;
    private String name;
    /**
     * Public flag, left out of equals, hashCode and toString.
     */
    public boolean isAll;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFage() {
        return fage;
    }

    public void setFage(String fage) {
        this.fage = fage;
    }

    public String getEage() {
        return eage;
    }

    public void setEage(String eage) {
        this.eage = eage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AgeType)) return false;

        AgeType ageType = (AgeType) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        if (getId() != null ? !getId().equals(ageType.getId()) : ageType.getId() != null)
            return false;
        if (getFage() != null ? !getFage().equals(ageType.getFage()) : ageType.getFage() != null)
            return false;
        return getEage() != null ? getEage().equals(ageType.getEage()) : ageType.getEage() == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals uses, with 0 for null, so equal objects always
        // get equal hashes.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getFage() != null ? getFage().hashCode() : 0);
        result = 31 * result + (getEage() != null ? getEage().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AgeType{" +
                "id='" + id + '\'' +
                ", fage='" + fage + '\'' +
                ", eage='" + eage + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Builds the entry labelled '全部' with isAll true. Its id, fage and eage stay null, so any two
     * such entries are equal to each other and share one hash.
     */
    public static AgeType createAllType() {
        AgeType t = new AgeType();
        t.isAll = true;
        t.name = "全部";
        return t;
    }
}
