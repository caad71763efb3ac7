package org.brinorel.qms.lookup.resource.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.execeptions.ProviderException;
import org.brinorel.qms.lookup.helpers.CodesProvider;
import org.brinorel.qms.lookup.helpers.LookupFilter;
import org.brinorel.qms.lookup.util.LookupLocationFinder;
import org.brinorel.qms.lookup.util.LookupUtils;
import org.brinorel.qms.project.LookupCode;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.util.ProjectUtils;

/**
 * Stand-in for the vendor's lookup data provider (plug-in org.brinorel.qms.lookup.resource.loader):
 * keeps the codes of a type in a comma-separated file, found where LookupLocationFinder looks for
 * it, the workspace project's copy before the project provider plug-in's; saved and imported
 * codes go to the workspace copy. The header row names the Code keys; dates are MM-dd-yyyy; values
 * hold no commas.
 */
public class CsvCodesProvider implements CodesProvider {

	private static final String[] KEYS = { Code.id, Code.description, Code.startDate, Code.endDate, Code.genericName,
			Code.externalCode, Code.persistId };

	public List<Code> loadData(String perspectiveId, String codeType) throws ProviderException {
		List<Code> codes = new ArrayList<Code>();
		try (BufferedReader in = open(LookupLocationFinder.findCodesLocation(codeType, perspectiveId))) {
			String[] keys = in.readLine().split(",");
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] values = line.split(",", -1);
				Code code = new Code();
				for (int i = 0; i < keys.length && i < values.length; i++) {
					if (!values[i].trim().isEmpty()) {
						code.setData(keys[i], isDate(keys[i]) ? dateFormat().parse(values[i].trim()) : values[i].trim());
					}
				}
				codes.add(code);
			}
		} catch (Exception e) {
			throw new ProviderException(e);
		}
		return codes;
	}

	public void saveData(String perspectiveId, String codeType, List<Code> codes) throws ProviderException {
		File file = workspaceCopy(perspectiveId, codeType);
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println(String.join(",", KEYS));
			for (Code code : codes) {
				List<String> values = new ArrayList<String>();
				for (String key : KEYS) {
					Object value = code.getData(key);
					values.add(value == null ? "" : value instanceof Date ? dateFormat().format((Date) value) : value.toString());
				}
				out.println(String.join(",", values));
			}
		} catch (IOException e) {
			throw new ProviderException(e);
		}
	}

	public void importData(String perspectiveId, String codeType, String fileLoc) throws ProviderException {
		File file = workspaceCopy(perspectiveId, codeType);
		file.getParentFile().mkdirs();
		try {
			Files.copy(new File(fileLoc).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new ProviderException(e);
		}
	}

	/**
	 * Opens a location that LookupLocationFinder gave: a workspace path as it is, a path in the
	 * project provider plug-in under the project's artifacts URL.
	 */
	static BufferedReader open(String location) throws IOException {
		if (location == null) {
			throw new FileNotFoundException("No lookup file is listed for it in the project");
		}
		InputStream in = new File(location).isAbsolute() ? new FileInputStream(location)
				: new URL(LookupUtils.getProjectArtifactsURL() + location).openStream();
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	static boolean isDate(String key) {
		return Code.startDate.equals(key) || Code.endDate.equals(key);
	}

	static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat(LookupFilter.DATE_FORMAT_SHORT);
		format.setLenient(false);
		return format;
	}

	/**
	 * The workspace copy of a type's codes: the location that the workspace project, else the
	 * plug-in project, lists for the type, under the project's folder in the workspace.
	 */
	private static File workspaceCopy(String perspectiveId, String codeType) throws ProviderException {
		Project project = ProjectUtils.getCurrentProject();
		for (Project listing : Arrays.asList(ProjectUtils.getWorkspaceProject(project.getName()), project)) {
			for (LookupCode code : listing == null ? Collections.<LookupCode> emptyList() : listing.getLookupCode()) {
				if (code.getType().equalsIgnoreCase(codeType)) {
					return new File(ProjectUtils.getWorkspacePath() + project.getName(), code.getLocation());
				}
			}
		}
		throw new ProviderException("The project lists no lookup codes of type " + codeType);
	}
}
