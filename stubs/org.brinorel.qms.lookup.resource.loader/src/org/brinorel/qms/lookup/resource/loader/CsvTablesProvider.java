package org.brinorel.qms.lookup.resource.loader;

import java.io.BufferedReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.data.objects.Table;
import org.brinorel.qms.lookup.execeptions.ProviderException;
import org.brinorel.qms.lookup.helpers.TablesProvider;
import org.brinorel.qms.lookup.util.LookupLocationFinder;

/**
 * Stand-in for the vendor's lookup data provider: reads the tables of a type from the
 * comma-separated file that LookupLocationFinder finds for the topic and version. After a header
 * row, one row a table code: table name, start date, end date, code id; a table's codes are the
 * codes of its type with those ids (null where none has the id).
 */
public class CsvTablesProvider implements TablesProvider {

	public List<Table> loadTables(String perspectiveId, String topic, String version, String tableType) throws ProviderException {
		Map<String, Code> codes = new HashMap<String, Code>();
		for (Code code : new CsvCodesProvider().loadData(perspectiveId, tableType)) {
			codes.put(code.getCode(), code);
		}
		Map<String, Table> tables = new LinkedHashMap<String, Table>();
		try (BufferedReader in = CsvCodesProvider.open(LookupLocationFinder.findTablesLocation(perspectiveId, topic, version, tableType))) {
			SimpleDateFormat dates = CsvCodesProvider.dateFormat();
			in.readLine();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] values = line.split(",");
				if (values.length < 4) {
					continue;
				}
				String name = values[0].trim();
				Table table = tables.get(name);
				if (table == null) {
					table = new Table(name, name, dates.parse(values[1].trim()), dates.parse(values[2].trim()));
					tables.put(name, table);
				}
				table.getCodes().add(codes.get(values[3].trim()));
			}
		} catch (Exception e) {
			throw new ProviderException(e);
		}
		return new ArrayList<Table>(tables.values());
	}

	public void saveTables(String perspectiveId, String topic, String version, List<Table> tables) throws ProviderException {
		throw new ProviderException("The CSV lookup provider does not save tables");
	}

	public void importTables(String perspectiveId, String topic, String version, String fileLoc) throws ProviderException {
		throw new ProviderException("The CSV lookup provider does not import tables");
	}
}
