package org.cocos2dx.cpp;

// Counts one boast of a game record at the game server
public class Boast extends Share
{
    public Boast(AppActivity activity)
    {
        super(activity, "https://www.quizstudio.example/actionquiz/json/boast.php");
    }
}
