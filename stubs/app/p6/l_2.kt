// Stand-in for the ad service's request.
package p6

class l_2
