package ru.elmelia.nativeapp

import org.junit.Test

class SmokeTest : AppTest() {
    @Test
    fun signsInAndShowsHome() {
        signIn("ivanov", "ivanov-pass-1")
        println(screenText())
    }
}
