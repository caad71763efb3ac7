/*
 * Keeps the Context in step with grid edits. It resolves the changed question and row from the
 * notifier. It then writes that row's selected answers for every sibling question in the grid, and
 * blanks all siblings when none has any selection. Finally it republishes the parent question's
 * whole grid answer map to the Context.
 */
package org.brinorel.qms.expression.module.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.service.util.TopicUtil;
import org.brinorel.qms.topic.notification.TopicNotificationAdapter;

public class TopicGridQuestionsListener extends TopicNotificationAdapter{

	Context ctx = null;
	
	public TopicGridQuestionsListener(Context ctx){
		this.ctx = ctx;
	}
	
	public void notifyChanged(Notification notification) {
		
		Question q = null;
		// Stays -1 when no row can be resolved. In that case the per-row copy is skipped.
		int gridRowInSkip = -1;
		Object notifier = notification.getNotifier();
		// Only grid events are handled
		if (!TopicUtil.isAGridEvent((EObject)notifier))
			return;
				
		Row row = null;
		if (notifier instanceof Row) {
			// A Row's container is taken to be its grid question.
			q = (Question) ((EObject)notifier).eContainer();	  
		    row = (Row) notifier;
		} else if (notifier instanceof Question) {
			q = (Question) notifier;
			// A Question notification carries a row only when its new value is a Row, such as when
			// a row is added.
			if (notification.getNewValue() instanceof Row)
			row = (Row) notification.getNewValue();
		} else {
		    // Any other grid notifier is taken to be an Answer held by a Row held by a Question.
		    Answer a = (Answer) notifier;	
		    row = (Row) a.eContainer();
			q = (Question) row.eContainer();
		}

		if (row != null)
	    	gridRowInSkip = q.getRow().indexOf(row);
		List<Question> gridQuestions = TopicUtil.getAllGridSiblings(q);
		
			if (gridRowInSkip >= 0) {
				for (int i=0; i < gridQuestions.size(); i++) {
					q = gridQuestions.get(i);					
				    ctx.addAQuestionType(q.getName(), TopicUtil.getDataType(q.getDisplayType()));
				    ctx.addAQuestion(q.getName(), TopicUtil.getSelectedGridAnswers(q, gridRowInSkip));
				}
			} 

			// Runs after the row copy, so the empty lists it writes replace anything written just
			// above.
			handleEmptyGrid(gridQuestions);

			// If the loop ran, q now holds the last grid sibling rather than the notifier's
			// question.
			Question parentQuestion = TopicUtil.getParentQuestion(q);
		    if (!parentQuestion.getSelected().isEmpty()) {
		    	// Only the parent's first selected entry is used to build the grid answer map.
		    	Map<Integer, MultiHashMap> selectedGridAnswers = TopicUtil.getSelectedGridAnswers(parentQuestion.getSelected().get(0));
			    if (selectedGridAnswers != null) {
			    	TopicUtil.addGridQuestionDetails(ctx, parentQuestion);
			    	ctx.addAGridQuestion(parentQuestion.getName(), selectedGridAnswers);
			    }
			}
	}
	

	private void handleEmptyGrid(List<Question> gridQuestions) {
		if (gridQuestions != null && !gridQuestions.isEmpty()) {
			if (isEmptyGrid(gridQuestions))
				clearGridAnswers(gridQuestions);
		}
	}
	
	private void clearGridAnswers(List<Question> gridQuestions) {
			for (int i=0; i < gridQuestions.size(); i++) {
				Question q = gridQuestions.get(i);					
				ctx.addAQuestionType(q.getName(), TopicUtil.getDataType(q.getDisplayType()));
			    ctx.addAQuestion(q.getName(), new ArrayList<String>());					    
			}

	}
	
	/**
	 * Also returns true for an empty list, but handleEmptyGrid never passes one.
	 */
	private boolean isEmptyGrid(List<Question> gridQuestions) {
		for (Question gQ : gridQuestions) {
			if (!gQ.getSelected().isEmpty())
				return false;
		}
		
		return true;
	}
	
	

}
