/*
 * Turns a questionnaire model into entries of an expression-engine Context: each question's data
 * type, its selected answers, its possible-answer count and, for grid questions, per-row answers
 * and child-to-parent links. A grid sub-question sits inside an Answer of its parent question, and
 * a plain question sits inside a Category. mapContextDataFromTopic is the main path: it resets the
 * context, copies session form data, walks every category through extractQuestions and
 * addQuestionToInput, then records rule names and grid parent links. The static possibleAnswers
 * map is set only there, so extractQuestions and addQuestionToInput need that call to have run
 * first.
 */
package org.brinorel.qms.expression.service.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MultiHashMap;
import org.eclipse.emf.ecore.EObject;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.form.validation.FormData;
import org.brinorel.qms.measure.Measures;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.topic.Rule;
import org.brinorel.qms.topic.Topic;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * Utility class to provide some data access methods to the
 * {@link Topic}
 * 
 *
 */
public class TopicUtil {

	/**
	 * Set by mapContextDataFromTopic to the context's POSSIBLE_ANSWERS map and filled by
	 * addQuestionToInput; because it is static, it refers to the most recently mapped context.
	 */
	static Map<String, String> possibleAnswers = null;
	
	
	
	/**
	 * Maps the display type of a question to the
	 * data type of the question
	 * 
	 * @param disp the display type of the question
	 */
	public static DataTypes.Type getDataType( Display disp )
	{
		// A null display and every display other than DATE, TIME and DATETIME fall back to String.
		if ( disp == null )
		{
			return DataTypes.Type.String;
		}
		switch ( disp )
		{
		case	DATE	: return  DataTypes.Type.Date;
		case	TIME	: return  DataTypes.Type.Time;
		case	DATETIME: return  DataTypes.Type.DateTime;
		default			: return DataTypes.Type.String;
		}
	}
	
	/**
	 * Any question whose container is not a Category counts as a grid question, including one with
	 * no container at all.
	 */
	public static boolean isAGridQuestion( Question q )
	{
		if ( Category.class.isInstance( q.eContainer() ) )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Two container hops go from the sub-question through its Answer to the parent; the cast fails
	 * if the second container is not a Question.
	 */
	public static Question getParentQuestion( Question subQuestion )
	{
		EObject answer = subQuestion.eContainer();
		return (Question) answer.eContainer();
	}
	
	/**
	 * Only the first selected answer is checked: the question is a grid parent when that answer
	 * holds sub-questions. No selection gives false.
	 */
	public static boolean isGridParent( Question q )
	{
		List<Answer> answers = q.getSelected();
		if ( answers.isEmpty() ){
			return false;
		}
		return !answers.get( 0 ).getQuestion().isEmpty();

	}
	
	/**
	 * The cast assumes a grid question's container is an Answer; the result is every question
	 * under that answer, q included, or null for a non-grid question.
	 */
	public static List<Question> getAllGridSiblings( Question q )
	{
		if ( isAGridQuestion( q ) )
		{
			Answer a = (Answer) q.eContainer();
			return a.getQuestion();
		}
		return null;
	}
	
	public static List<Question> getAllGridQuestions( Question q )
	{
		if ( isGridParent( q ) )
		{
			return q.getSelected().get( 0 ).getQuestion();
		}
		return null;
	}
	
	/**
	 * Subject-value display types give trimmed descriptions, skipping null ones; checkboxes give
	 * the name with the |NA suffix added or removed according to isNotAssessed; all others give
	 * the raw name. For example, an assessed checkbox answer named "Yes|NA" yields "Yes".
	 */
	public static List<String> getSelectedAnswers( Question q )
	{
		List<Answer> answers = q.getSelected();
		
		List<String> temp = new ArrayList<String>();
		boolean subjectValue = Display.SUBJECT_VALUES.contains(q.getDisplayType());
		for( Answer ans: answers )
		{
			if(subjectValue){
				if(ans.getDescription()!=null){
					temp.add( ans.getDescription().trim() );
				}
			}else{
				if(q.getDisplayType()==Display.CHECKBOX){	
					if(ans.isNotAssessed()){
						temp.add( addNAToAnswerValue(ans.getName()));
					}else{
						temp.add( removeNAFromAnswerValue(ans.getName()));
					}
				}else{
					temp.add( ans.getName());
				}
				
			}
		}
		return temp;
	}
	
	/**
	 * "Yes" becomes "Yes|NA", while a text already containing |NA anywhere is returned unchanged.
	 */
	public static String addNAToAnswerValue(String text){
		if(text.contains("|NA")){
			return text;
		}else{
			return text+"|NA";
			
		}
	}
	
	/**
	 * Cuts at the first |NA and trims what comes before it, so "Yes |NA" gives "Yes"; anything
	 * after the marker is dropped as well.
	 */
	public static String removeNAFromAnswerValue(String text){
		if(text.contains("|NA")){
			int index = text.indexOf("|NA");
			return text.substring(0, index).trim();
		}else{
			return text;
		}
	}
	
	/**
	 * Builds one MultiHashMap per row index, keyed by sub-question name, whose value collection
	 * holds that question's answer list for the row. The row count comes from the first
	 * sub-question only, so one with fewer rows adds an empty list. Returns null when the answer
	 * has no sub-questions.
	 */
	public static Map<Integer, MultiHashMap> getSelectedGridAnswers(
			Answer parentAnswer) {
		List<Question> subQuestions = parentAnswer.getQuestion();
		if ( subQuestions.isEmpty() )
		{
			return null;
		}
		
		Map<Integer, MultiHashMap> gridData = new HashMap<Integer, MultiHashMap>();
		
		
		int size = subQuestions.get(0).getRow().size();
		
		for(int i=0; i<size; i++){
			MultiHashMap row = new MultiHashMap(subQuestions.size());
			gridData.put(i, row);
			for(Question question: subQuestions){
				String name = question.getName();
				List<String> rowAnswers = getSelectedGridAnswers(question, i);
				row.put(name, rowAnswers);
			}
		}
		
		
		return gridData;

	}
	
	public static List<String> getSelectedGridAnswers(Question q, int gridIndx)
	{
		List<String> temp = new ArrayList<String>();
		List<Row> rows = q.getRow();
		// An index past the last row falls through to an empty list; null answers are skipped in
		// either branch.
		if(rows.size()>gridIndx ){
			Row row = rows.get(gridIndx);
			List<Answer> answers = row.getSelected();
			boolean subjectValue = Display.SUBJECT_VALUES.contains(q.getDisplayType());
			for(Answer ans: answers){
				if(subjectValue){
					if(ans!=null && ans.getDescription()!=null){
						temp.add( ans.getDescription().trim() );
					}
				}else{
					if(ans!=null){
						temp.add( ans.getName() );
					}
				}
			}
		
			return temp;
		}else{
			// for an empty row
			return temp;
		}
		
		

	}
	
	public static boolean isAGridAnswer( EObject eobj )
	{
		return Row.class.isInstance( eobj.eContainer() );
	}
	
	/**
	 * A grid event is a Row, an object directly inside a Row, or a question not held directly by a
	 * Category.
	 */
	public static boolean isAGridEvent( EObject eobj )
	{
		if ( 	Row.class.isInstance( eobj ) ||
				isAGridAnswer( eobj ) ||
				Question.class.isInstance( eobj ) && isAGridQuestion( (Question) eobj ) )
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * Records the type and selected answers of a non-grid question; for a grid parent it also adds
	 * the grid data from its first selected answer and the child-to-parent GRID_QUESTIONS links.
	 */
	public static void mapContextDataFromNonGridQuestion( Context ctx, Question q )
	{
		if ( isAGridQuestion( q ) )
		{
			return;
		}
		
		ctx.addAQuestionType( q.getName(), 
						TopicUtil.getDataType( q.getDisplayType() ) );
		ctx.addAQuestion( q.getName() , TopicUtil.getSelectedAnswers( q ));
		if ( TopicUtil.isGridParent( q ) )
		{
			
			Answer answer = q.getSelected().get( 0 );
			ctx.addAGridQuestion( q.getName() , getSelectedGridAnswers( answer ) );
			addGridQuestionDetails( ctx, q );
		}
	}
	
	/**
	 * Links each sub-question of the first selected answer to the grid question's name, so the
	 * question must have at least one selection.
	 */
	public static void addGridQuestionDetails( Context ctx, Question gridQ )
	{
		Answer answer = gridQ.getSelected().get( 0 );
		for ( Question q: answer.getQuestion() )
		{
			ctx.assign( Context.Type.GRID_QUESTIONS, q.getName(), gridQ.getName() );
		}
	}
	
	public static void addGridQuestionParentMap( Context ctx, Question gridQ )
	{
		// Unlike addGridQuestionDetails, this starts from the sub-question and walks the
		// containment tree, so it does not depend on what is selected.
		Question parent = (Question) gridQ.eContainer().eContainer();
		ctx.assign( Context.Type.GRID_QUESTIONS, gridQ.getName(), parent.getName() );
	}
	
	/**
	 * Creates the set of questions and answers in the form 
	 * that can be processed by the Context object.   
	 * 		 
	 * @param ctx
	 * @param model
	 */
	public static void mapContextDataFromTopic( Context ctx, Model model )
	{
		// Resetting first keeps entries from a previously mapped model from lingering in the
		// context.
		ctx.reset();
		
		ISession session = SessionManager.newInstance().getSession(PerspectiveUtils.getCurrentPerspectiveId());
		
		// The session is chosen by the current perspective id, and its attribute holds form data
		// keyed by variable name.
		Map<String,FormData> valueMap = (Map<String,FormData>) session.getAttribute("AssessmentDetermination");

		 	if(valueMap != null){
	        	
		        Set<String> keys = valueMap.keySet(); 
	        	 Iterator<String> i = keys.iterator();
	        	 
		         	while(i.hasNext()){
	        		 
		        		 String key = i.next();
		        		 FormData fd = valueMap.get(key);
		        		 // Each form value is cast to String and wrapped in a one-element list,
		        		 // the same shape used for question answers.
		        		 String value = (String)fd.getData().getValue();
		        		 List<String> l = new ArrayList<String>(); 
	                	l.add(value);
			
	                ctx.assign( Context.Type.DATATYPE, key,  fd.getData().getType());
	                
	                ctx.assign( Context.Type.INPUT, key, l );                 
	               }
	        }	 
		List<Category> cats = DataModelUtil.hideCategories( model );
		Iterator<Category> iter = cats.iterator();
		
		possibleAnswers = ctx.lookup(Context.Type.POSSIBLE_ANSWERS);
		
		while( iter.hasNext() )
		{
			Category cat = iter.next();
			if ( cat != null )
			{
				extractQuestions( ctx, cat );	
			}
			
		}
		// Rule names of a Topic are stored under the pseudo-question LOADED_MEASURES.
		if(model instanceof Topic){
			ctx.addAQuestion("LOADED_MEASURES", getRuleIdsFromTopic(((Topic)model).getRule()));
		}
		
		// Runs after every category is mapped, and covers sub-questions under any answer, not only
		// selected ones.
		populateParentAndGridQuestionRelationMap(ctx, model);
		
	}

	private static void populateParentAndGridQuestionRelationMap(Context ctx, Model model){
		List<Category> cats = DataModelUtil.hideCategories(model);
		for(Category category: cats){
			List<Question> questions = DataModelUtil.hideQuestions(category);
			for(Question question: questions){
				// Returns the sub-questions of the first answer that has any, whether or not that
				// answer is selected.
				List<Question> gridQs = getAllGridQuestionsIfExists(question);
				if(gridQs!=null && !gridQs.isEmpty()){
					for(Question gridQuestion: gridQs){
						addGridQuestionParentMap( ctx, gridQuestion );
					}
				}
			}
		}
	}
	
	private static List<String> getRuleIdsFromTopic(List<Rule> rules){
		List<String> temp = new ArrayList<String>();
		for(int i=0; i<rules.size(); i++){
			temp.add(rules.get(i).getName());
		}
		return temp;
	}
	
	public static void extractQuestions( Context ctx, Category cat )
	{
		List<Question> questions = DataModelUtil.hideQuestions( cat );
		// A category whose trimmed description is "Type of Assessment" contributes nothing to the
		// context.
		if(cat.getDescription().trim().equals("Type of Assessment")){
			return;
		}
		Iterator<Question> qIter = questions.iterator();
		
		Question q = null;
		
		while ( qIter.hasNext() )
		{
			q = qIter.next();

			addQuestionToInput( ctx, q );
		}
		
	}
	
	public static void addQuestionToInput( Context ctx, Question q )
	{
		// A checkbox stores how many answers it offers, so four answers gives "4"; every other
		// display stores "1".
		if(  q.getDisplayType() == Display.CHECKBOX ){
			String size = String.valueOf(q.getAnswer().size());
			possibleAnswers.put(q.getName(), size);
		}else{
			possibleAnswers.put(q.getName(), "1");
		}
		
		List<String> temp = TopicUtil.getSelectedAnswers( q );
		
		ctx.addAQuestionType( q.getName(), 
				TopicUtil.getDataType( q.getDisplayType() ) );
		ctx.addAQuestion( q.getName(), temp );
		
		// For each row every sub-question's type and row answers are added in turn, with
		// ctx.question set to the current sub-question first. With two sub-questions and three
		// rows this makes six addAQuestion calls, one per row for each name, in row order.
		if ( TopicUtil.isGridParent( q ) )
		{
			List<Question> qs = TopicUtil.getAllGridQuestions( q );
			// The row count comes from the first sub-question only; getGridAnswers returns an
			// empty list for rows another sub-question lacks.
			int gridRows = qs.get(0).getRow().size();
			for ( int rowCnt = 0; rowCnt< gridRows; rowCnt++) {
				for ( Iterator iter = qs.iterator(); iter.hasNext(); )
				{
					Question q2 = (Question) iter.next();
					ctx.question = q2;
					
					ctx.addAQuestionType( q2.getName(), TopicUtil.getDataType( q2.getDisplayType() ) );
					ctx.addAQuestion( q2.getName(), getGridAnswers( q2, rowCnt ) );
				}
			}
			if ( qs != null )
			{
				Iterator<Question> iter = qs.iterator();
				while ( iter.hasNext() )
				{
					Question gQ = iter.next();
					ctx.addAQuestionType( gQ.getName(), 
							TopicUtil.getDataType( gQ.getDisplayType() ) );
				}
			}
			
			// The grid data comes from the first selected answer, the same one isGridParent
			// checked.
			Answer answer = q.getSelected().get( 0 );
			ctx.addAGridQuestion( q.getName() , getSelectedGridAnswers( answer ) );
			addGridQuestionDetails( ctx, q );
		}
	}
	
	private static List<String> getGridAnswers( Question q, int gridIndx )
	{
		List<String> temp = new ArrayList<String>();
		// Same test as rows.size() > gridIndx; a missing row yields an empty list.
		if( q.getRow().size() >= gridIndx + 1 ){
			
			List<Answer> answers = q.getRow().get(gridIndx).getSelected();
			Answer ans = null;
			for ( int j = 0; j < answers.size(); j++ )
			{
				ans = answers.get( j );
				// The display type is checked for each answer, and descriptions are trimmed just
				// as in getSelectedGridAnswers.
				if ( Display.SUBJECT_VALUES.contains( q.getDisplayType() ) )
				{
					if ( ans != null && ans.getDescription() != null)
					{
						temp.add( ans.getDescription().trim() );
					}
				}
				else{
					if(ans!=null){
						temp.add( ans.getName() );
					}
				}
			}
		
			return temp;
		}else{
			// for an empty row
			return temp;
		}
	}
	
	/**
	 * True only for a non-null empty list; null or a list with items gives false.
	 */
	public static boolean isTopicUnloading( List changedResources )
	{
		if ( changedResources != null && changedResources.isEmpty() )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null for any input.
	 */
	public static org.brinorel.qms.edit.Topic getEdit( List changedResources )
	{
		return null;
	}
	
	/**
	 * Returns null for any input.
	 */
	public static Measures getMeasures( List changedResources )
	{
		return null;
	}

	
	/**
	 * Scans all answers in order and returns the sub-questions of the first answer that has any,
	 * or null when none do.
	 */
	public static List<Question> getAllGridQuestionsIfExists(Question question){
		List<Answer> answers = question.getAnswer();
		for(Answer answer: answers){
			if(!answer.getQuestion().isEmpty()){
				return answer.getQuestion();
			}
		}
		return null;
	}
}
