/*
 * Holds the collected topic input in three maps keyed by question code: plain answer lists,
 * per-parent grid answer maps, and data types. Writes lock the affected map. Reads and getters
 * return the live maps themselves.
 */
package org.brinorel.qms.expression.module.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.brinorel.qms.expression.engine.data.DataTypes;

public class TopicInput {

	// All answers to a particular question will be stored here
	private Map<String, List> questionsAnswers = null;
	private Map<String, Map<Integer,MultiHashMap>> gridQuestionsAnswers = null;
	private Map<String, DataTypes.Type> questionTypes = null;
	
	public TopicInput() {
		questionsAnswers =  new HashMap<String, List>();
		gridQuestionsAnswers = new HashMap<String, Map<Integer,MultiHashMap>>();
		questionTypes = new HashMap<String, DataTypes.Type>();
	}
	
	//TODO - Check if this approach would work for Check box.
	public List getAnswersForAQuestion(String questionCode) {
		// Returns null for a code that was never added.
		return questionsAnswers.get(questionCode);
	}
	
	public void addData(String questionCode, List answers) {
		synchronized (questionsAnswers) {
		    // A later call for the same code replaces the earlier answers rather than merging with
		    // them.
		    questionsAnswers.put(questionCode, answers);
		}
	}
	
	public void addGridData(String parentQuestionCode, Map<Integer,MultiHashMap> gridData) {
		synchronized (gridQuestionsAnswers) {
		    gridQuestionsAnswers.put(parentQuestionCode, gridData);
		}
	}

	public void addAQuestionType(String questionCode, DataTypes.Type display) {
		synchronized (questionTypes) {
			questionTypes.put(questionCode, display);
		}
	}

	public Map getGridData() {
		// Returns the live map, so callers see and can change later updates.
		return this.gridQuestionsAnswers;
	}

	public Map getAllData() {
		return this.questionsAnswers;
	}

	public Map<String, DataTypes.Type> getQuestionTypes() {
		return this.questionTypes;
	}
	
	/**
	 * Clears each of the three maps under its own lock.
	 */
	public void resetAllData() {
		// Each map is cleared under its own lock, so a concurrent reader can see one map emptied
		// while another is still full.
		synchronized (questionsAnswers) {
		    questionsAnswers.clear();
		}
		synchronized (gridQuestionsAnswers) {
		    gridQuestionsAnswers.clear();
		}
		synchronized (questionTypes) {
		    questionTypes.clear();
		}
	}
}
