/*
 * Turns arrays and matrices into display strings, and builds lists of lists by prepending elements
 * or wrapping each element in its own list.
 */
package en.cluedo

object Utils {

  def rowToString[T](tab : Array[T]) : String = {
    // Each element gets a leading space, so Array(1,2) becomes " 1 2".
    tab.map(x => x.toString()).foldLeft("")((s1, s2) => s1 + " " + s2);
  }

  def matrixToString[T](tab : Array[Array[T]]) : String = {
    "( \n" +
      tab.map(l => (rowToString(l) + "\n")).foldLeft("")((s1, s2) => s1 + s2) +
      ")"
  }

  // Prepends every element of xs to every list of lys.
  def crossList[A](xs : List[A],lys : List[List[A]]) : List[List[A]] = {
    // For example, xs List(a,b) with lys List(List(c)) gives List(List(a,c), List(b,c)); an empty
    // xs or lys gives List().
    xs match {
      case List() => List()
      case h :: t => {
        (crossListOne(h,lys) ++ crossList(t,lys))
      }
    }
  }
  def crossListOne[A](x : A, l: List[List[A]]) : List[List[A]] = {
    l match {
      case List() => List()
      case h :: t =>  (x :: h) :: crossListOne(x,t)
    }
  }


  def listToListOfSingletons[A](l: List[A]) : List[List[A]] = {
    l match {
      case List() => List()
      case h :: t =>  List(h) :: listToListOfSingletons(t)
    }
  }
}
