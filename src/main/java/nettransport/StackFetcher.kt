package nettransport

import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.BasicNetwork

class StackFetcher(stack: BaseHttpStack) : BasicNetwork(stack)
