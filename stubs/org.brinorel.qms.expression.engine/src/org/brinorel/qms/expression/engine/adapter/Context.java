/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.adapter;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.expression.engine.data.DataTypes;

/**
 * The data that expressions run on: values by variable name for each Type, the answers of grid
 * questions by row, and the configuration. A question's answers are its INPUT, its data type its
 * DATATYPE.
 */
public class Context {

	public enum Type {
		CURRENT_TOPIC, GRID_QUESTIONS, DATATYPE, INPUT, POSSIBLE_ANSWERS
	}

	/**
	 * The question being evaluated.
	 */
	public Question question;

	private final Map<Type, Map<String, Object>> data = new EnumMap<Type, Map<String, Object>>(Type.class);
	private final Map<String, Map<Integer, MultiHashMap>> gridAnswers = new HashMap<String, Map<Integer, MultiHashMap>>();
	private final Configuration configuration = new Configuration();
	private ExpressionService.Type executionType;

	public Context() {
		for (Type type : Type.values()) {
			data.put(type, new HashMap<String, Object>());
		}
	}

	public void assign(Type type, String name, Object value) {
		data.get(type).put(name, value);
	}

	/**
	 * @return the live map of the values of that type
	 */
	@SuppressWarnings("rawtypes")
	public Map lookup(Type type) {
		return data.get(type);
	}

	public void addAQuestion(String name, List answers) {
		assign(Type.INPUT, name, answers);
	}

	public void addAQuestionType(String name, DataTypes.Type type) {
		assign(Type.DATATYPE, name, type);
	}

	/**
	 * Keeps a grid question's answers: each row's answers by sub-question.
	 */
	public void addAGridQuestion(String name, Map<Integer, MultiHashMap> rows) {
		gridAnswers.put(name, rows);
	}

	/**
	 * Forgets the answers and what was derived from them; the current topic stays.
	 */
	public void reset() {
		for (Type type : Type.values()) {
			if (type != Type.CURRENT_TOPIC) {
				data.get(type).clear();
			}
		}
		gridAnswers.clear();
	}

	public void setExecutionType(ExpressionService.Type executionType) {
		this.executionType = executionType;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * @return a grid question's rows in GRID and ITERATEGRIDROWS mode, else the variable's INPUT
	 */
	public Object getVariableValueByVariableName(String name, Mode mode) {
		if ((mode == Mode.GRID || mode == Mode.ITERATEGRIDROWS) && gridAnswers.containsKey(name)) {
			return gridAnswers.get(name);
		}
		return data.get(Type.INPUT).get(name);
	}

	public DataTypes.Type getVariableDataType(String name) {
		return (DataTypes.Type) data.get(Type.DATATYPE).get(name);
	}
}
