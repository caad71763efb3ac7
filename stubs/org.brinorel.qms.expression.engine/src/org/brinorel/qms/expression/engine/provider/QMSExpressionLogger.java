/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.provider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.brinorel.qms.expression.engine.utils.IExpressionTracer;

/**
 * A tracer that appends each trace as a line to a file.
 */
public class QMSExpressionLogger implements IExpressionTracer {
	private final File file;

	public QMSExpressionLogger(URL url) {
		file = new File(url.getFile());
	}

	public synchronized void trace(String message) {
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(message + System.lineSeparator());
		} catch (IOException e) {
		}
	}

	/**
	 * Empties the file.
	 */
	public synchronized void resetLogger() {
		try (FileWriter out = new FileWriter(file)) {
		} catch (IOException e) {
		}
	}
}
