// Placeholder until IdentificationScreen (issue: identification) lands: the document screen starts
// it by class. Delete this file and its sourceDir line in sdk/pom.xml when the real one builds.
package uz.myid.android.sdk.presentation.identification

import androidx.appcompat.app.AppCompatActivity

class IdentificationScreen : AppCompatActivity()
