package net.ixdetec.mustord

import androidx.appcompat.app.AppCompatActivity
import go.craft.guns.R

/** The app's one activity: a NavHostFragment over the navigation graph. */
class MainActivity : AppCompatActivity(R.layout.activity_main)
