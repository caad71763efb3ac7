package org.brinorel.qms.lookup.data.objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named lookup table of codes, valid from its start date to its end date. Tables sort like
 * codes: by name ignoring case, then by start and end date.
 */
public class Table implements LookupObject, Comparable<Table> {

	private final String name;
	private final String persistId;
	private final Date startDate;
	private final Date endDate;
	private final List<Code> codes = new ArrayList<Code>();

	public Table(String name, String persistId, Date startDate, Date endDate) {
		this.name = name;
		this.persistId = persistId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getName() {
		return name;
	}

	public String getPersistId() {
		return persistId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * The live list of the table's codes.
	 */
	public List<Code> getCodes() {
		return codes;
	}

	public int compareTo(Table rhs) {
		int result = name.compareToIgnoreCase(rhs.name);
		if (result == 0) {
			result = startDate.compareTo(rhs.startDate);
		}
		if (result == 0) {
			result = endDate.compareTo(rhs.endDate);
		}
		return result;
	}
}
