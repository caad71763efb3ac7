/*
 * Code is a lookup value whose attributes all live in one insertion-ordered map, keyed by the
 * public name constants. Each typed getter casts the stored value, so values set through setData
 * must match the getter's type: String for id, description, generic name, external code and
 * persist id, and Date for the two dates. Otherwise the getter throws ClassCastException.
 * Equality, hashing and ordering use only the id and the two dates.
 */
package org.brinorel.qms.lookup.data.objects;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class Code implements LookupObject, Comparable<Code>{
	/**
	 * These constants are the map keys read and written by setData/getData; externalCode stores
	 * under "externalCd".
	 */
	public static final String id = "id";
	public static final String description = "description";
	public static final String startDate = "startDate";
	public static final String endDate = "endDate";
	public static final String genericName = "genericName";
	public static final String externalCode = "externalCd";
	public static final String persistId = "persistId";
	
	/**
	 * LinkedHashMap keeps insertion order, so getAllData iterates keys in the order they were
	 * first set.
	 */
	private Map<String, Object> data = null;
	
	public Code(){
		data = new LinkedHashMap<String, Object>();		
	}
	
	/**
	 * Creates a code with the given persist id.
	 */
	public Code(String code, String persistId){
		// The id is stored before the persist id; both go into the same map.
		this(code);
		this.setData(Code.persistId, persistId);
	}
	public Code(String code){
		this();
		setData(Code.id, code);
	}
	public String getCode() {
		return (String)getData(Code.id);
	}
	public String getDescription() {
		return (String)getData(Code.description);
	}
	public String getGenericName() {
		return (String) getData(Code.genericName);
	}
	public String getExternalCode() {
		return (String) getData(Code.externalCode);
	}
	
	public Date getStartDate() {
		return (Date)getData(Code.startDate);
	}
	public Date getEndDate() {
		return (Date)getData(Code.endDate);
	}
	
	/**
	 * Replaces any earlier value for the key; LinkedHashMap also accepts null keys and values.
	 */
	public void setData(String key, Object value){
		data.put(key, value);
	}
	public Object getData(String key){
		return data.get(key);
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;		
		if (obj == this) return true;	
		if (obj.getClass() != getClass()) return false;	
		Code rhs = (Code) obj;
		
		// With id and both dates present, all three must match rhs. Since Date.equals(null) is
		// false, a dated Code("A") is not equal to a plain Code("A"), though the plain one equals
		// the dated one by id alone.
		if (this.getCode() != null && this.getStartDate() != null && this.getEndDate() != null){
			if (this.getData(Code.id).equals(rhs.getData(Code.id)) 
					&& this.getData(Code.startDate).equals(rhs.getData(Code.startDate)) 				
						&& this.getData(Code.endDate).equals(rhs.getData(Code.endDate)) )
				return true;
			else
				return false;
		}
		else if (this.getCode() != null){
			return (this.getData(Code.id).equals(rhs.getData(Code.id)));
		}
					
		// Reached when this code has no id, so it equals only itself.
		return false;
	}
	@Override
	public int hashCode() {
		// Only the id is hashed, since a code with only its id equals the same id with dates.
		int hashCode = -638171409;
		
		// Hashing only the id keeps equal codes on equal hashes, because every equal pair shares
		// its id.
		if (this.getCode() != null)
			hashCode += this.getCode().hashCode();

		return hashCode;
	}
	@Override
	public String getPersistId() {
		return (String) data.get(Code.persistId);
	}
	@Override
	public String toString() {
		// A new formatter per call, since SimpleDateFormat holds mutable state.
		SimpleDateFormat dtFormatter = new SimpleDateFormat("MM-dd-yyyy");
		String lineSep = System.getProperty("line.separator");

		// Output looks like "org.brinorel.qms.lookup.data.objects.Code@1b6d3586[", then "id=A",
		// then "startDate=MM-dd-yyyy" lines only for dates that are set, then "]".
		StringBuilder sb = new StringBuilder(getClass().getName())
				.append('@')
				.append(Integer.toHexString(System.identityHashCode(this)))
				.append("[").append(lineSep)
				.append(MessageFormat.format("id={0}", this.getCode())).append(lineSep);
		
		if (getStartDate() != null)
			sb.append(MessageFormat.format("startDate={0}", dtFormatter.format(this.getStartDate()))).append(lineSep);
		
		if (getEndDate() != null)
			sb.append(MessageFormat.format("endDate={0}", dtFormatter.format(this.getEndDate()))).append(lineSep);
	
		sb.append("]");
		return sb.toString();
	}
	/**
	 * Returns the backing map itself, so changes made through it change this code.
	 */
	public Map getAllData() {
		return this.data;
	}
	@Override
	public int compareTo(Code rhs) {		
		if (this == rhs) return 0;
		int result = 0;
		
		// Ids compare ignoring case, so "abc" vs "ABD" is negative. If either id is null this step
		// is skipped and the dates decide.
		if (getCode() != null && rhs.getCode() != null){			
			result = getCode().compareToIgnoreCase(rhs.getCode());
			if (result != 0) return result;
		}
		
		// A missing date sorts before a present one.
		if (getStartDate() != null || rhs.getStartDate() != null){
			result = ObjectUtils.compare(getStartDate(), rhs.getStartDate());
			if (result != 0) 
				return result;		
		}
		// Reached only when ids tie (or one is missing) and start dates tie.
		if (getEndDate() != null || rhs.getEndDate() != null){
			result = ObjectUtils.compare(getEndDate(), rhs.getEndDate());
			if (result != 0) 
				return result;		
		}		
		// Always 0 here: every earlier non-zero result has already returned.
		return result;
	}

	
}
