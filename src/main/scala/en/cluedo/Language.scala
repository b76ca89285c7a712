/*
 * Defines a small logic of propositions with an agent-knowledge operator. Formulas are case-class
 * trees built through the operator methods on Formula or the bigOr/bigAnd folds, and implicit
 * conversions let strings and symbols stand for propositions. Vocabulary numbers agents and
 * propositions by their list position.
 */
package en.cluedo

object Language {
  type Agent = String

  def bigOr(l : Formula*) : Formula = bigOr(l.toList)
  /**
   * An empty list yields False, the identity for disjunction. reduceLeft nests to the left, so
   * List(a, b, c) becomes Or(Or(a, b), c).
   */
  def bigOr(l : List[Formula]) : Formula = l match {
    case Nil      => False
    case f :: Nil => f
    case _        => l reduceLeft {(_ | _)}
  }

  def bigAnd(l : Formula*) : Formula = bigAnd(l.toList)
  /**
   * An empty list yields True, the identity for conjunction, so an empty set of constraints is
   * always satisfied.
   */
  def bigAnd(l : List[Formula]) : Formula = l match {
    case Nil      => True
    case f :: Nil => f
    case _        => l reduceLeft {(_ & _)}
  }

  implicit def identFromString(s : String) : VarProp = VarProp(s)
  implicit def identFromSymbol(i : Symbol) : VarProp = VarProp(i.toString)

  class Vocabulary(val agents : List[String], val props : List[VarProp]) {
    def nProps = props.size
    /**
     * Ids are list positions. With duplicate props, toMap keeps the last index, and the map is
     * rebuilt on every call.
     */
    def propsToId : Map[VarProp, Int] = props.zip(0 until nProps).toMap
    /**
     * The map is inverted from propsToId, so with duplicate props some indices have no entry.
     */
    def idToProps : Map[Int, VarProp] = (propsToId.map {case (x,y) => (y,x)})

    def nAgents = agents.size
    def agentsToId : Map[String, Int] = agents.zip(0 until nAgents).toMap
    def idToAgents : Map[Int, String] = (agentsToId.map {case (x,y) => (y,x)})

    override def toString = "Agents =" + agents + "\n Props = " + props
  }

  abstract class Formula {
    def &(f : Formula) = And(this, f)
    def |(f : Formula) = Or(this, f)
    def implies(f : Formula) = Implies(this, f)
    def iff(f : Formula) = Iff(this, f)
    def unary_~ = Not(this)

    /**
     * Negated atoms and constants print bare, and each binary connective is fully parenthesised.
     * For example, VarProp("p") & ~VarProp("q") prints "(p & ~q)".
     */
    override def toString : String = this match {
      case True => "True"
      case False => "False"
      case Not(True) => "~True"
      case Not(False) => "~False"
      case VarProp(name) => name
      case Not(VarProp(name)) => "~" + name
      case Not(f) => "~(" + f + ")"
      case And(f1, f2) => "(" + f1 + " & " + f2 + ")"
      case Or(f1, f2) => "(" + f1 + " | " + f2 + ")"
      case Implies(f1, f2) => "(" + f1 + " -> " + f2 + ")"
      case Iff(f1, f2) => "(" + f1 + " <-> " + f2 + ")"
      case Knows(a, f) => "(K_" + a + " " + f + ")"
    }
  }

  abstract class TruthValue extends Formula 
  case object True extends TruthValue
  case object False extends TruthValue
  case class VarProp(name : String) extends Formula
  case class Not(f : Formula) extends Formula
  case class Implies(f1 : Formula, f2 : Formula) extends Formula
  case class And(f1 : Formula, f2 : Formula) extends Formula
  case class Or(f1 : Formula, f2 : Formula) extends Formula
  case class Iff(f1 : Formula, f2 : Formula) extends Formula
  case class Knows(a:String, f : Formula) extends Formula
}
