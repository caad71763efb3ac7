package org.brinorel.qms.form.validation;

import org.brinorel.qms.expression.engine.data.DataTypes;

/**
 * A value of an assessment's form and its data type. The session keeps a map of them by name
 * under "AssessmentDetermination", which expressions read as inputs.
 */
public class FormData {

	private final Value data;

	public FormData(Object value, DataTypes.Type type) {
		data = new Value(value, type);
	}

	public Value getData() {
		return data;
	}

	public static class Value {
		private final Object value;
		private final DataTypes.Type type;

		Value(Object value, DataTypes.Type type) {
			this.value = value;
			this.type = type;
		}

		public Object getValue() {
			return value;
		}

		public DataTypes.Type getType() {
			return type;
		}
	}
}
