/*
 * Disjoint-set structure over the integers 0 to n-1 for grouping elements into equivalence
 * classes. The id array holds parent links, and root follows them to a representative while
 * shortening the path. union redirects one root under the other, and connected,
 * getEquivalenceClassId and both getEquivalenceClasses compare or group elements by that root.
 */
package en.cluedo

object UnionFind {

  trait UnionFind {
    def connected(p: Int, q: Int): Boolean
    def union(p: Int, q: Int): Unit
    def toString[T](names : Seq[T]): String
    def getEquivalenceClassId(w : Int) : Int
    def getEquivalenceClasses() : Map[Int,Seq[Int]]
    def getEquivalenceClasses[T](names : Seq[T]) : Map[Int, Seq[T]]
  }

  // weighted quick-union with path compression
  case class WeightedQuickUnionUF(n: Int) extends UnionFind {

    var id: Array[Int] = Array.range(0, n)
    var sz: Array[Int] = Array.ofDim[Int](n)

    private def root(p: Int): Int = {
      var i = p
      while (i != id(i)) {
        // Each visited node is pointed at its grandparent: with id(2)=1 and id(1)=0, root(2) sets
        // id(2)=0 and returns 0.
        id(i) = id(id(i))
        i = id(i)
      }

      i
    }

    override def connected(p: Int, q: Int): Boolean = root(p) == root(q)

    override def union(p: Int, q: Int): Unit = {
      val i = root(p)
      val j = root(q)
      if (i == j) return
      
      // The root with the smaller sz goes under the other; on a tie, q's root goes under p's.
      if (sz(i) < sz(j)) {
        id(i) = j
        sz(j) += sz(i)
      } else {
        id(j) = i
        sz(i) += sz(j)
      }
    }

    override def toString: String = { getEquivalenceClasses().toString }
    override def toString[T](names: Seq[T]) = { getEquivalenceClasses(names).toString }

    override def getEquivalenceClasses() : Map[Int,IndexedSeq[Int]] = {
      val classes = Range(0,n) 
        .groupBy(root(_))
      classes
    }
    override def getEquivalenceClasses[T](names : Seq[T]) : Map[Int, Seq[T]] = {
        val indices = names.zip(Range(0, n)).toMap
        val classes = names
          .groupBy(x => root(indices(x)))
       classes
    } 

    override def getEquivalenceClassId(w: Int): Int = root(w)
  }
}
