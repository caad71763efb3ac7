/*
 * Runs grid edit rules through the expression service and gathers their results by row. In the
 * first pass, each row's answers are loaded into the Context for all grid questions, and the row
 * is edited in SINGLE mode. In the second pass, the whole grid is edited in GRID and
 * ITERATEGRIDROWS modes.
 */
package org.brinorel.qms.expression.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.expression.service.util.TopicUtil;

public class EditEngineHelper{

	private org.brinorel.qms.expression.core.engine.ExpressionService expService = null;
	
	
	EditEngineHelper(org.brinorel.qms.expression.core.engine.ExpressionService expService) {
		this.expService = expService;
	}
	
	
	/**
	 * This method is called to execute GRID edits defined in the topic. First, for every row,
	 * the answers of that row are put into the context for all questions within the grid and
	 * the edits are executed in SINGLE mode. Second, the edits of all questions are executed
	 * in GRID mode and in ITERATEGRIDROWS mode; their errors are keyed by row -1.
	 * @throws ExpressionEngineException
	 */
	public Map<Integer, Map<String,EditResult>> executeGridEdits(Context ctx, List<Question> questions) throws ExpressionEngineException {
		// Per-row results use keys from 0 upward and whole-grid results use only -1. The two
		// putAll calls therefore never overwrite each other.
		Map<Integer, Map<String,EditResult>> errMap = new HashMap<Integer, Map<String,EditResult>>();
		errMap.putAll(executeOneGridCellInARow(ctx,questions));
		errMap.putAll(executeForAllAnswersInGrid(ctx,questions));
		return errMap;
	}	
	

	private Map<Integer, Map<String,EditResult>> executeOneGridCellInARow(Context ctx, List<Question> questions) throws ExpressionEngineException {
		Map<Integer, Map<String,EditResult>> errMap = new HashMap<Integer, Map<String,EditResult>>();
		// The row count comes from the first question, so the list must be non-empty. Rows beyond
		// a shorter question's own row count give it an empty answer list.
		int gridRows = questions.get(0).getRow().size();
		Map<String,EditResult> errors = null;
		for (int rowCnt =0; rowCnt< gridRows; rowCnt++) {
			for(Question q: questions) {
				// After the loop, ctx.question holds the last question in the list.
				ctx.question = q;
				ctx.addAQuestionType(q.getName(), TopicUtil.getDataType(q.getDisplayType()));	
				ctx.addAQuestion(q.getName(), getGridAnswers(q, rowCnt));
			}		
			// Edits run only after every question's answers for this row are in the Context, so
			// cross-question rules see a consistent row.
			errors = executeAllQuestions(ctx, questions, Mode.SINGLE);
			if (!errors.isEmpty())
			    errMap.put(rowCnt, errors);
		}
		return errMap;
	}
	
	
	private Map<Integer, Map<String,EditResult>> executeForAllAnswersInGrid(Context ctx, List<Question> questions) throws ExpressionEngineException {
		Map<Integer, Map<String,EditResult>> temp = new HashMap<Integer, Map<String,EditResult>>();
		Map<String,EditResult> errors = executeAllQuestions(ctx, questions, Mode.GRID);
		Map<String,EditResult> tempErrors = executeAllQuestions(ctx, questions, Mode.ITERATEGRIDROWS);

		// When both modes report on the same question, the ITERATEGRIDROWS result replaces the
		// GRID one.
		errors.putAll(tempErrors);

		if (!errors.isEmpty()) {
		    temp.put(-1, errors);
		}
		return temp;
	}
		
	
	private Map<Integer, Map<String,EditResult>> executeIterateGridRowEdits(Context ctx, List<Question> questions) throws ExpressionEngineException {
		// Runs GRID mode only and files any results under -1.
		Map<String,EditResult> errors = executeAllQuestions(ctx, questions, Mode.GRID);
		Map<Integer, Map<String,EditResult>> temp = new HashMap<Integer, Map<String,EditResult>>();
		if (!errors.isEmpty()) {
		    temp.put(-1, errors);
		}
		return temp;
			
	}
	

	private Map<String,EditResult> executeAllQuestions(Context ctx, List<Question> questions, Mode mode) throws ExpressionEngineException {
		Map<String,EditResult> errors = new HashMap<String,EditResult>();
		for(Question q: questions) {
			EditResult result = expService.runEdits(ctx, q.getName(), mode);		
			// A null result means the question's edits passed, so the returned map holds failures
			// only.
			if (result != null)
				errors.put(q.getName(), result);
		}

		return errors;
	}
	
	
	 private List<String> getGridAnswers(Question q, int gridIndx) {
		 List<String> temp = new ArrayList<String>();
		 // With 3 rows, index 3 fails the 3 >= 4 test and yields an empty list.
		 if (q.getRow().size() >= (gridIndx+1)) {
			List<Answer> answers = q.getRow().get(gridIndx).getSelected();
		    for (int j = 0; j<answers.size(); j++) {
			    Answer ans = answers.get(j);
			    // Subject-value displays contribute the trimmed description, while other displays
			    // contribute the answer name. Null answers are skipped, as are null descriptions.
			    if (Display.SUBJECT_VALUES.contains(q.getDisplayType())) {
				    if (ans != null && ans.getDescription() != null)
			    	    temp.add(ans.getDescription().trim());
			    } else { 
			    	if (ans != null)
			    		temp.add(ans.getName());
			    	
			    }
		     }
		     return temp;
		 }
		 return temp;
	}
}
