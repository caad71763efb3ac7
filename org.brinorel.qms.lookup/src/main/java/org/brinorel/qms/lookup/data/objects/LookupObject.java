/*
 * Shared view of lookup values: persist id and validity dates.
 */
package org.brinorel.qms.lookup.data.objects;

import java.util.Date;

public interface LookupObject{
	
	String getPersistId();

	Date getStartDate();
	Date getEndDate();
}
