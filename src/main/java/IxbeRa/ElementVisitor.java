/*
 * Visitor callback that receives one NodeElement per call and may throw VisitException.
 */
package IxbeRa;

interface ElementVisitor
{
	public void visit( NodeElement element ) throws VisitException;		
}
